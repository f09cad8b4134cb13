package app.login.callback;

import com.privovio.almevia.module.LoginModule;

import kotlin.jvm.functions.Function0;

/**
 * A login error of {@link LoginModule} waiting to be shown: the module it came from and the
 * caller's error callback, which {@link LoginResultRunnable} runs first.
 */
public final class LoginErrorTask {
    public final LoginModule this$0;
    public final Function0 $errorCallback;

    public LoginErrorTask(LoginModule module, Function0 errorCallback) {
        this.this$0 = module;
        this.$errorCallback = errorCallback;
    }
}
