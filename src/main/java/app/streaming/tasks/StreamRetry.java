package app.streaming.tasks;

import com.google.android.gms.tasks.OnSuccessListener;
import com.jalderio.android.controller.Retriable;

import io.privobex.android.sdk.streaming.error.StreamException;
import io.privobex.android.sdk.streaming.proguard.StreamController;

/**
 * This class will be used while the streaming engine retry mechanism
 * is triggered.
 **/
public class StreamRetry implements Retriable {
    public final StreamController streamer;

    public StreamRetry(StreamController streamer) {
        this.streamer = streamer;
    }

    @Override
    public void retry() {
        // When interrupted is set, the retry ends by failing urlSource. trySetException leaves it alone if it is
        // already complete.
        if (streamer.interrupted) {
            streamer.urlSource.trySetException(new StreamException.InterruptedException());
        } else {
            // state becomes 3 before resetStopSource(false) starts; the engine starts only if that task succeeds.
            streamer.state = 3;
            streamer.resetStopSource(false).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void v) {
                    streamer.streamEngine.startStreaming();
                }
            });
        }
    }
}
