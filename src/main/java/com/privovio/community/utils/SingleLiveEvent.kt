package com.privovio.community.utils

import android.util.Log
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A lifecycle-aware observable that sends only new updates after subscription, used for events like navigation and
 * Snackbar messages.
 *
 *
 * This avoids a common problem with events: on configuration change (like rotation) an update can be emitted if the
 * observer is active. This LiveData only calls the observable if there's an explicit call to setValue() or call().
 *
 *
 * Note that only one observer is going to be notified of changes.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

    /**
     * when observer new event ,first local save state will be [false],and when setValue() call, then create
     * SingleLiveEvent save state to [true]。
     */
    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // All wrappers share one pending flag. The first observer to run clears it, and the others
        // are never called.
        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        }

        // Observe the internal MutableLiveData
        super.observe(owner, object : Observer<T> {
            override fun onChanged(t: T?) {
                // compareAndSet lets each setValue be consumed exactly once. A redelivery on
                // reactivation, such as after rotation, finds the flag false and is ignored.
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t)
                }
            }
        })
    }

    @MainThread
    override fun setValue(t: T?) {
        // The flag must be set before super.setValue, because that call dispatches to active
        // observers right away.
        pending.set(true)//when new event call setValue() ,will post update for observer
        super.setValue(t)
    }

    /**
     * Used for cases where T is Void, to make calls cleaner.
     */
    @MainThread
    fun call() {
        // A null value still reaches the observer, since the pending flag, not the value, gates
        // delivery.
        value = null
    }

    companion object {

        private const val TAG = "SingleLiveEvent"
    }
}
