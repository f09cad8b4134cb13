/*
 * Delivers a login error task's result. It runs the task's optional $errorCallback first, then
 * shows a dialog for eventCode and apiAction through the UI responder of the task's this$0, and
 * finally closes loading.
 */
package app.login.callback;

import com.privovio.almevia.module.callback.IDoWithLogin;
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction;
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LoginResultRunnable implements Runnable {
    public final LoginErrorTask task;
    public final EventCode eventCode;
    public final ApiAction apiAction;

    public LoginResultRunnable(LoginErrorTask task, EventCode eventCode, ApiAction apiAction) {
        this.task = task;
        this.eventCode = eventCode;
        this.apiAction = apiAction;
    }

    @Override
    public final void run() {
        Function0 function0 = this.task.$errorCallback;
        if (function0 != null) {
            Unit unit = (Unit) function0.invoke();
        }
        // The dialog is skipped when eventCode's numeric code equals NOT_ACTION's code, so any
        // constant sharing that code is skipped too.
        if (this.eventCode.getCode() != EventCode.NOT_ACTION.getCode()) {
            IDoWithLogin uiResponser = this.task.this$0.getUiResponser();
            if (uiResponser != null) {
                uiResponser.showCustomDialog(this.eventCode, this.apiAction);
            }
        }
        // closeLoading runs whether or not a dialog was shown, and the responder is fetched fresh
        // for it.
        IDoWithLogin uiResponser = this.task.this$0.getUiResponser();
        if (uiResponser != null) {
            uiResponser.closeLoading();
        }
    }
}
