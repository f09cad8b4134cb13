/*
 * Turns each run of this RxJava Action into a call to onCancel on the holder's outer object, with
 * no other work.
 */
package app.subscription.handler;

import io.reactivex.functions.Action;

public final class OnCancelAction implements Action {
    public final EventDataManagerHolder owner;

    @Override
    public final void run() {
        this.owner.outer.onCancel();
    }

    public OnCancelAction(EventDataManagerHolder owner) {
        this.owner = owner;
    }
}
