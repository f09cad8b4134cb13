package app.streaming.tasks;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.jalderio.android.httptask.CallManager;
import com.jalderio.android.httptask.error.HttpTaskError;

import io.privobex.android.sdk.streaming.error.StreamException;
import io.privobex.android.sdk.streaming.http.StreamEndPoint;
import io.privobex.android.sdk.streaming.proguard.StreamController;

import retrofit2.Call;
import retrofit2.Response;

/**
 * This call-back has been used for retrieving the stream ID from server in the streaming engine.
 * It will have the failure handling with specific error.
 **/
public class StreamIdCallback extends CallManager.Callback<StreamEndPoint.LiveResponse> {

    /**
     * Turns the stream request into a task that holds only the stream id, or a StreamException.
     */
    public final StreamController streamer;
    public final TaskCompletionSource taskSource;

    public StreamIdCallback(
            StreamController streamer,
            CallManager callManagerCopy,
            Call call,
            CallManager.OnHttpTaskLoadingCallback loadingCallback,
            TaskCompletionSource taskSource
    ) {
        super(callManagerCopy, call, null);
        this.streamer = streamer;
        this.taskSource = taskSource;
    }

    @Override
    public void onFailure(Call<StreamEndPoint.LiveResponse> call, Throwable t) {
        super.onFailure(call, t);
        // Maps the failure: mapping id 6 becomes InterruptedException and 7 becomes
        // InternalException with the cause. Any other id becomes NetworkException with the cause.
        switch (HttpTaskError.getThrowableMappingId(call, t)) {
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
        // The task gets only the id. A non-2xx status or an empty body becomes the exception that
        // StreamController.toException builds from the response.
        if (response.isSuccessful() && response.body() != null) {
            taskSource.setResult(response.body().id);
        } else {
            // setException throws if the task source is already complete, so this callback must be
            // its only completer.
            taskSource.setException(StreamController.toException(streamer, response));
        }
    }
}
