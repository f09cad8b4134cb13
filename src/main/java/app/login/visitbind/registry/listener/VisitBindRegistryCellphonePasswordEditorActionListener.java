/*
 * In the visit bind flow, the Done key on the cellphone password input triggers the fragment's
 * send request button click hook, submitting as if the button were tapped.
 */
package app.login.visitbind.registry.listener;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.privovio.almevia.view.visitbind.registery.RegistryCellphonePasswordFragment;

public final class VisitBindRegistryCellphonePasswordEditorActionListener implements TextView.OnEditorActionListener {
    public final RegistryCellphonePasswordFragment fragment;

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 依照 ActionId 判斷要做的執行
        // 手機鍵盤按下完成按鈕時

        boolean retValue = true;
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                RegistryCellphonePasswordFragment._access$sendRequestButtonClick(fragment);
                break;
            default:
                // Other actions return false, so the keyboard keeps its normal behaviour for them.
                retValue = false;
        }

        return retValue;
    }

    public VisitBindRegistryCellphonePasswordEditorActionListener(RegistryCellphonePasswordFragment fragment) {
        this.fragment = fragment;
    }
}
