/*
 * Lets the Done key on the cellphone registration input act like a tap, calling the fragment's
 * click handler with a null view.
 */
package app.login.registry.listener;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.privovio.almevia.view.registery.RegistryCellphoneFragment;

public final class RegistryCellphoneEditorActionListener implements TextView.OnEditorActionListener {
    public final RegistryCellphoneFragment fragment;

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 依照 ActionId 判斷要做的執行
        // 手機鍵盤按下完成按鈕時

        boolean retValue = true;
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                // onClick listener
                fragment.onClick(null);
                break;
            default:
                retValue = false;
        }

        return retValue;
    }

    public RegistryCellphoneEditorActionListener(RegistryCellphoneFragment fragment) {
        this.fragment = fragment;
    }
}
