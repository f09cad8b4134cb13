/*
 * Shared, stateless dialog button handler that cancels the dialog, so any cancel listener
 * registered on it fires; a null dialog is ignored.
 */
package app.notify.dialog;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
    public static final CancelDialogListener INSTANCE = new CancelDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if(dialog != null){
            dialog.cancel();
        }
    }
}
