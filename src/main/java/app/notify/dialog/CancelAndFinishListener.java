/*
 * Dialog button handler that cancels the dialog when one is given, then finishes the activity that
 * the owning AppModuleDefinitions holds as this$0.
 */
package app.notify.dialog;

import android.content.DialogInterface;

public final class CancelAndFinishListener implements DialogInterface.OnClickListener{
    public final AppModuleDefinitions owner;
    public CancelAndFinishListener(AppModuleDefinitions owner){
        this.owner = owner;
    }
    @Override public final void onClick(DialogInterface dialog, int which) {
        if(dialog != null){
            dialog.cancel();
        }
        owner.this$0.finish();
    }
}
