/*
 * Dialog button listener that runs a stored no-argument Kotlin action and discards its result,
 * whichever dialog or button fired it.
 */
package app.launch;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

public final class InvokeActionClickListener implements DialogInterface.OnClickListener {
    public final Function0 action;

    public InvokeActionClickListener(Function0 function0) {
        this.action = function0;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.action.invoke();
    }
}
