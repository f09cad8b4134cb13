package app.streaming.tasks;

import com.google.android.gms.tasks.OnSuccessListener;
import com.jalderio.android.controller.Retriable;

import io.privobex.android.sdk.streaming.error.StreamException;
import io.privobex.android.sdk.streaming.proguard.d;

/**
 * This class will be used while the streaming engine retry mechanism
 * is triggered.
 **/
public class StreamRetry implements Retriable {
    public final d streamer;

    public StreamRetry(d streamer) {
        this.streamer = streamer;
    }

    @Override
    public void retry() {
        // When l is set, the retry ends by failing j. trySetException leaves j alone if it is
        // already complete.
        if (streamer.l) {
            streamer.j.trySetException(new StreamException.InterruptedException());
        } else {
            // g becomes 3 before i(false) starts; a_3.a() runs only if that task succeeds.
            streamer.g = 3;
            streamer.i(false).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void v) {
                    streamer.a_3.a();
                }
            });
        }
    }
}
