/*
 * Shows a reply-notification dialog each time a new Long value arrives, offering to view the reply
 * or cancel.
 */
package app.main;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import com.privovio.dalbetix.R;
import com.privovio.dalbetix.view.main.MainActivity;

public final class ReplyNotificationObserver implements Observer<Long> {
    public final MainActivity activity;

    public ReplyNotificationObserver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onChanged(Long l) {
        // The value goes to ReplyDialogClickListener for the view button, while the cancel button
        // only dismisses through the shared listener. A new dialog is built per value.
        new AlertDialog.Builder(this.activity).setTitle(R.string.reply_notification).setMessage(R.string.advice_has_reply).setPositiveButton(R.string.look_reply, new ReplyDialogClickListener(this, l)).setNegativeButton(R.string.cancel, DismissOnClickListener.INSTANCE).show();
    }
}
