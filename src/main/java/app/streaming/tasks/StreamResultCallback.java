/*
 * CallManager callback that settles a TaskCompletionSource with the outcome of a live stream
 * request. The base class's onFailure or onResponse runs first. A 2xx reply with a body then
 * completes the task with the whole LiveResponse. Any other reply, and any failure, completes it
 * with an exception instead. Failures are sorted by the id that
 * HttpTaskError.getThrowableMappingId returns for the call and throwable.
 */
package app.streaming.tasks;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.jalderio.android.httptask.CallManager;

import io.privobex.android.sdk.streaming.error.StreamException;
import io.privobex.android.sdk.streaming.http.StreamEndPoint;
import io.privobex.android.sdk.streaming.proguard.StreamController;

import retrofit2.Call;
import retrofit2.Response;

/**
 * This call-back function has been used to retrieve the stream result
 * from the PrivoBex server and completes the task source with it.
 **/
public class StreamResultCallback extends CallManager.Callback<StreamEndPoint.LiveResponse> {

    public final StreamController streamer;
    public final TaskCompletionSource taskSource;

    public StreamResultCallback(
            StreamController streamer,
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
    public void onFailure(Call<StreamEndPoint.LiveResponse> call, Throwable t) {
        // The base class handles the failure before the task source is settled.
        super.onFailure(call, t);
        // Mapping id 6 becomes an InterruptedException without the cause. Id 7 becomes an
        // InternalException wrapping t. Every other id becomes a NetworkException wrapping t.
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
    public void onResponse(Call<StreamEndPoint.LiveResponse> call, Response<StreamEndPoint.LiveResponse> response) {
        super.onResponse(call, response);
        // Here the whole body is the result, unlike StreamIdCallback, which keeps only the id.
        if (response.isSuccessful() && response.body() != null) {
            // setResult also throws if the source was already completed.
            taskSource.setResult(response.body());
        } else {
            // The exception comes from StreamController.toException. setException throws if the task source is already
            // complete.
            taskSource.setException(StreamController.toException(streamer, response));
        }
    }
}
