/*
 * Shared, stateless dialog button handler whose onClick does nothing, so the single INSTANCE can
 * be reused by any dialog.
 */
package app.forum.marketobservers;

import android.content.DialogInterface;

public final class EmptyDialogClickListener implements DialogInterface.OnClickListener{
    public static final EmptyDialogClickListener INSTANCE = new EmptyDialogClickListener();
    @Override public final void onClick(DialogInterface dialog, int which) {
        // intentionally does nothing
    }
}
