package app.streaming.tasks;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.jalderio.android.httptask.CallManager;

import io.privobex.android.sdk.streaming.error.StreamException;
import io.privobex.android.sdk.streaming.http.StreamEndPoint;
import io.privobex.android.sdk.streaming.proguard.d;

import retrofit2.Call;
import retrofit2.Response;

/**
 * This call-back function has been used to retrieve the stream result
 * from the PrivoBex server and completes the task source with it.
 **/
public class StreamResultCallback extends CallManager.Callback<StreamEndPoint.c> {

    /**
     * Same failure mapping as StreamIdCallback, but it completes with the whole response body
     * instead of just the id.
     */
    public final d streamer;
    public final TaskCompletionSource taskSource;

    public StreamResultCallback(
            d streamer,
            CallManager callManager,
            Call call,
            CallManager.OnHttpTaskLoadingCallback loadingCallback,
            TaskCompletionSource taskSource
    ) {
        super(callManager, call, null);
        this.streamer = streamer;
        this.taskSource = taskSource;
    }

    @Override
    public void onFailure(Call<StreamEndPoint.c> call, Throwable t) {
        super.onFailure(call, t);
        // Mapping id 6 becomes InterruptedException and 7 becomes InternalException. Anything else
        // becomes NetworkException, with the cause kept.
        switch (com.jalderio.android.httptask.error.HttpTaskError.getThrowableMappingId(call, t)) {
            case 6:
                taskSource.setException(new StreamException.InterruptedException());
                break;
            case 7:
                taskSource.setException(
                        new StreamException.InternalException(
                                t
                        ));
                break;
            default:
                taskSource.setException(
                        new StreamException.NetworkException(
                                t
                        ));
        }
    }

    @Override
    public void onResponse(Call<StreamEndPoint.c> call, Response<StreamEndPoint.c> response) {
        super.onResponse(call, response);
        if (response.isSuccessful() && response.body() != null) {
            // The task gets the full body.
            taskSource.setResult(response.body());
        } else {
            // The exception comes from d.e. setException throws if the task source is already
            // complete.
            taskSource.setException(d.e(streamer, response));
        }
    }
}
