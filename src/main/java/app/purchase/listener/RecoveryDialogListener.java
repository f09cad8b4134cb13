/*
 * Dialog button handler that calls recovery on the purchase activity's view model. It neither
 * checks which button was pressed nor dismisses the dialog itself.
 */
package app.purchase.listener;

import android.content.DialogInterface;

import com.privovio.dalbetix.view.purchase.GooglePlayPurchaseActivity;

public final class RecoveryDialogListener implements DialogInterface.OnClickListener{
    public final GooglePlayPurchaseActivity activity;
    public RecoveryDialogListener(GooglePlayPurchaseActivity activity){
        this.activity = activity;
    }
    @Override public final void onClick(DialogInterface dialog, int which) {

        activity.getPurchaseViewModel().recovery();

    }
}
