/*
 * Shared, stateless dialog button handler that dismisses the dialog; unlike cancel, dismiss does
 * not trigger a cancel listener.
 */
package app.notify.monitor.listener;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener{
    public static final DismissDialogListener INSTANCE = new DismissDialogListener();
    @Override public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
