package com.privovio.almevia.module.variable

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * LiveData that only delivers values set after an observer was registered.
 */
open class Event<T>: LiveData<T> {
    /** Counts the values set or posted; an observer takes only those counted after it came. */
    private var eventCount: Long = 0L


    constructor() : super()

    constructor(value: T) : super(value)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, EventObserver(observer))
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(EventObserver(observer))
    }

    public override fun postValue(value: T) {
        // Counted when posted, so a value posted before observing is skipped even if delivered
        // later.
        eventCount++
        super.postValue(value)
    }

    @MainThread
    public override fun setValue(value: T?) {
        eventCount++
        super.setValue(value)
    }

    /**
     * Wraps each observer at registration; the count at its creation decides which values are new.
     */
    inner class EventObserver<T>(private val observer: Observer<in T>) : Observer<T> {
        private val createdCount: Long = eventCount


        override fun onChanged(o: T) {
            // Any value set after the observer came is new, even within the same millisecond.
            if (this@Event.eventCount > createdCount) {
                observer.onChanged(o)
            }
        }

        override fun equals(other: Any?): Boolean =
            other === this || other == observer ||
                (other is Event<*>.EventObserver<*> && other.observer == observer)

        override fun hashCode(): Int = observer.hashCode()
    }
}
