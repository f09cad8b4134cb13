/*
 * Keeps an atomic count of async work in progress for Espresso. increment and decrement must be
 * called in pairs. The resource reports idle only at zero, and the 1-to-0 step fires the callback
 * that Espresso registered.
 */
package com.privovio.community.utils

import androidx.test.espresso.IdlingResource
import java.util.concurrent.atomic.AtomicInteger

/**
 * [SimpleCountingIdlingResource]在此是當計數器歸0時，會是[IdlingResource.isIdleNow]為true，此時就不會等待
 */
class SimpleCountingIdlingResource(private val resourceName: String) : IdlingResource {

    private val counter = AtomicInteger(0)

    /**
     * Volatile so that a callback set on Espresso's thread is seen by whichever thread brings the
     * count to zero.
     */
    @Volatile
    private var resourceCallback: IdlingResource.ResourceCallback? = null

    /**
     * @return Name of this resource.
     */
    override fun getName(): String {
        return resourceName
    }

    /**
     * @return `true` if there this resource's internal counter is completely decremented.
     */
    override fun isIdleNow(): Boolean {
        // Example: after two increments and one decrement the count is 1, so this returns false.
        return counter.get() == 0
    }

    override fun registerIdleTransitionCallback(resourceCallback: IdlingResource.ResourceCallback) {
        this.resourceCallback = resourceCallback
    }

    /**
     * 每次新增與非同步運作前需要呼叫此方法，以標記非同步的狀態。
     */
    fun increment() {
        // There is no upper bound; each call adds one more unit of pending work.
        counter.getAndIncrement()
    }

    /**
     * 非同步運作結束後，需要呼叫此方法。
     * (此方法不是設定isIdleNow為true，而是對isIdleNow的計數器歸零時就會設置)
     */
    fun decrement() {
        // decrementAndGet is atomic, so among concurrent callers only the one that takes the count
        // from 1 to 0 sees zero and fires the callback.
        val counterVal = counter.decrementAndGet()
        if (counterVal == 0) {
            resourceCallback?.onTransitionToIdle()
        } else if (counterVal < 0) {
            // Example: a decrement at count 0 leaves -1 and throws; the counter stays negative
            // afterwards, so isIdleNow keeps returning false.
            throw IllegalStateException("Counter has been corrupted!")
        }
    }

}
