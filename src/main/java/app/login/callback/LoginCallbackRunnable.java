/*
 * Reports a failed login step on the UI. It first runs the optional errorCallback, then asks the
 * module's UI responder to show a dialog for eventCode and apiAction, and last closes the loading
 * indicator. Unlike LoginResultRunnable, the dialog is shown for any eventCode.
 */
package app.login.callback;

import com.privovio.almevia.module.LoginModule;
import com.privovio.almevia.module.callback.IDoWithLogin;
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction;
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode;

import kotlin.jvm.functions.Function0;

public final class LoginCallbackRunnable implements Runnable {

    public final LoginModule module;
    public final Function0 errorCallback;
    public final EventCode eventCode;
    public final ApiAction apiAction;

    public LoginCallbackRunnable(LoginModule module, Function0 errorCallback, EventCode eventCode, ApiAction apiAction) {
        this.module = module;
        this.errorCallback = errorCallback;
        this.eventCode = eventCode;
        this.apiAction = apiAction;
    }

    @Override
    public final void run() {
        if (errorCallback != null) {
            errorCallback.invoke();
        }
        IDoWithLogin uiResponser = module.getUiResponser();
        if (uiResponser != null) {
            uiResponser.showCustomDialog(eventCode, apiAction);
        }
        // The responder is fetched again, so the one returned now, not the one that showed the
        // dialog, is told to close loading.
        uiResponser = module.getUiResponser();
        if (uiResponser != null) {
            uiResponser.closeLoading();
        }
    }

}
