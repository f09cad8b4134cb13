/*
 * Dialog button listener that dismisses the dialog it belongs to, whichever button was pressed.
 * One stateless instance serves all dialogs.
 */
package app.main;

import android.content.DialogInterface;

public final class DismissOnClickListener implements DialogInterface.OnClickListener {
    public static final DismissOnClickListener INSTANCE = new DismissOnClickListener();

    public DismissOnClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
