/*
 * Maps the Go, Send and Done keyboard actions on the verification code input to the fragment's
 * send check registry verify code hook, so any of these keys submits the code.
 */
package app.login.verify.listener;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.privovio.almevia.view.verify.VerifyFragment;

public final class VerifyEditorActionListener implements TextView.OnEditorActionListener {
    public final VerifyFragment fragment;

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 依照 ActionId 判斷要做的執行
        // 手機鍵盤按下前往、傳送或完成按鈕時

        boolean retValue = true;
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_SEND:
            case EditorInfo.IME_ACTION_DONE:
                VerifyFragment._access$sendCheckRegistryVerifyCode(fragment);
                break;
            default:
                // Actions outside these three return false and are left to the default handling.
                retValue = false;
        }

        return retValue;
    }

    public VerifyEditorActionListener(VerifyFragment fragment) {
        this.fragment = fragment;
    }
}
