/*
 * Passes each run of this RxJava Action straight to onCancel on the holder's outer object and does
 * nothing else.
 */
package app.subscription.handler;

import io.reactivex.functions.Action;

public final class CancelAction implements Action {
    public final DataManagerHolder owner;

    @Override
    public final void run() {
        this.owner.outer.onCancel();
    }

    public CancelAction(DataManagerHolder owner) {
        this.owner = owner;
    }
}
