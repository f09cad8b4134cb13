/*
 * Completion listener that passes the stream manager initialization task to the
 * onStreamManagerInitComplete handler, which is reached through the service's field a.
 */
package app.screencast.init;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import io.privobex.android.sdk.streaming.StreamManager;
import io.privobex.android.sdk.streaming.internal.ScreencastService;

/**
 * This listener will be triggered when the Privobex stream manager
 * has been initiated.
 **/
public class ScreencastInitListener implements OnCompleteListener<StreamManager> {

    public final ScreencastService service;

    public ScreencastInitListener(ScreencastService service) {
        this.service = service;
    }

    @Override
    public void onComplete(@NonNull Task<StreamManager> task) {
        // No result or exception is read here. The task is handed on as is, whether it succeeded,
        // failed or was canceled.
        service.a.onStreamManagerInitComplete(task);
    }
}
