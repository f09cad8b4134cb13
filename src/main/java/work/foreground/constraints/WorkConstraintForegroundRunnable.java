/*
 * Loads a work spec by id from the work database. A missing spec, or one without constraints, is
 * skipped. Otherwise the spec is recorded in the dispatcher: it is put into map h under its id and
 * added to collection i, and then j is handed all of i.
 */
package work.foreground.constraints;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.foreground.SystemForegroundDispatcher;
import androidx.work.impl.model.WorkSpec;

// Starts tracking the constraints of a foreground work spec, if it has any.
public class WorkConstraintForegroundRunnable implements Runnable {
    public final WorkDatabase workDatabase;
    public final String workSpecId;
    public final SystemForegroundDispatcher dispatcher;

    public WorkConstraintForegroundRunnable(
            final SystemForegroundDispatcher dispatcher,
            final WorkDatabase workDatabase,
            final String workSpecId) {
        this.dispatcher = dispatcher;
        this.workDatabase = workDatabase;
        this.workSpecId = workSpecId;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The database read happens before the lock is taken, so dispatcher.d is not held during
        // the query.
        final WorkSpec workSpec = this.workDatabase.workSpecDao().getWorkSpec(this.workSpecId);

        if (workSpec != null && workSpec.hasConstraints()) {

            // All three updates happen under dispatcher.d, so code locked on d sees h and i change
            // together. j receives the collection only after the new spec has been added.
            synchronized (this.dispatcher.d) {
                this.dispatcher.h.put(this.workSpecId, workSpec);
                this.dispatcher.i.add(workSpec);
                dispatcher.j.replace(dispatcher.i);
            }
        }
    }
}
