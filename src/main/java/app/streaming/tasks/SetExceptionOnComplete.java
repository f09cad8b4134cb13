package app.streaming.tasks;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import io.privobex.android.sdk.streaming.proguard.StreamController;

/**
 * This listener will be called when the stream stopped.
 * It sets the state and hands the cause of the stream failure to the task source
 * so that the chain can stop.
 **/
public class SetExceptionOnComplete implements OnCompleteListener<Void> {

    public final StreamController streamer;
    public final TaskCompletionSource taskSource;
    public final Exception exception;

    public SetExceptionOnComplete(StreamController streamer, TaskCompletionSource taskSource, Exception exception) {
        this.streamer = streamer;
        this.taskSource = taskSource;
        this.exception = exception;
    }

    /**
     * Runs whether the task succeeded or failed. state is set to 2 before the exception reaches the
     * task source.
     */
    @Override
    public void onComplete(@NonNull Task<Void> task) {
        streamer.state = 2;
        // setException throws if the task source has already been completed.
        taskSource.setException(exception);
    }
}
