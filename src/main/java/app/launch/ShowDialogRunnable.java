/*
 * Runnable that shows a prepared alert dialog, deferring the showing until whoever holds it runs
 * it.
 */
package app.launch;

import androidx.appcompat.app.AlertDialog;

public final class ShowDialogRunnable implements Runnable {
    public final AlertDialog.Builder dialogBuilder;

    public ShowDialogRunnable(AlertDialog.Builder builder) {
        this.dialogBuilder = builder;
    }

    @Override
    public final void run() {
        // show() creates and displays the dialog, so the runnable must execute on the main thread.
        this.dialogBuilder.show();
    }
}
