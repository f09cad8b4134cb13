/*
 * Hands the delegate's future to the worker as a Runnable. All work happens under a lock on the
 * worker's g object.
 */
package work.constraints.tracking;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.common.util.concurrent.ListenableFuture;

// Retries the worker if its constraints became unmet, else hands the delegate's future on.
public class ConstraintTrackingFutureSetter implements Runnable {
    public final ConstraintTrackingWorker worker;
    public final ListenableFuture future;

    public ConstraintTrackingFutureSetter(
            final ConstraintTrackingWorker worker,
            final ListenableFuture listenableFuture) {
        this.worker = worker;
        future = listenableFuture;
    }

    @Override // java.lang.Runnable
    public void run() {

        // Holding worker.g makes reading h and the chosen action one step for any other code that
        // synchronizes on the same object.
        synchronized (this.worker.g) {

            if (this.worker.h) {
                this.worker.b();
            } else {
                // The delegate's ListenableFuture is passed as is through setFuture, so its result
                // or failure carries over.
                this.worker.i.setFuture(future);
            }
        }
    }
}
