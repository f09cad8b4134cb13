/*
 * Handles soft keyboard actions on the login input: a Go or Done action closes the keyboard and
 * triggers the login button's click handler, while any other action is left unhandled.
 */
package app.login.listener;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.privovio.almevia.R;
import com.privovio.almevia.util.AlmeViaCommandMethod;
import com.privovio.almevia.view.login.LoginFragment;

public final class LoginEditorActionListener implements TextView.OnEditorActionListener {
    public final LoginFragment fragment;

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 依照 ActionId 判斷要做的執行

        boolean retValue = true;
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_DONE:
                FragmentActivity activity = fragment.getActivity();
                // With no attached activity nothing happens, yet the action is still reported as
                // handled.
                if (null != activity) {
                    AlmeViaCommandMethod.Companion.closeKeyBoard(activity);
                    ((Button) fragment._$_findCachedViewById(R.id.login_button)).callOnClick();
                }
                break;
            default:
                retValue = false;
        }

        return retValue;
    }

    public LoginEditorActionListener(LoginFragment fragment) {
        this.fragment = fragment;
    }
}
