package com.privovio.almevia.module.variable

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.util.Calendar
import java.util.Locale

/**
 * LiveData that only delivers values set after an observer was registered.
 */
open class Event<T>: LiveData<T> {
    private var eventOccurredTime: Calendar = Calendar.getInstance(Locale.TAIWAN)


    constructor() : super()

    constructor(value: T) : super(value)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, EventObserver(observer))
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(EventObserver(observer))
    }

    public override fun postValue(value: T) {
        // Stamped when posted, so a value posted before observing is skipped even if delivered
        // later.
        eventOccurredTime = Calendar.getInstance(Locale.TAIWAN)
        super.postValue(value)
    }

    @MainThread
    public override fun setValue(value: T?) {
        eventOccurredTime = Calendar.getInstance(Locale.TAIWAN)
        super.setValue(value)
    }

    /**
     * Wraps each observer at registration; its creation time decides which values count as new.
     */
    inner class EventObserver<T>(private val observer: Observer<in T>) : Observer<T> {
        private val createdTime: Calendar = Calendar.getInstance(Locale.TAIWAN)


        override fun onChanged(o: T) {
            // Strict comparison, so a value set within the observer's creation millisecond is
            // dropped.
            if (this@Event.eventOccurredTime.after(createdTime)) {
                observer.onChanged(o)
            }
        }

        override fun equals(other: Any?): Boolean =
            other === this || other == observer ||
                (other is Event<*>.EventObserver<*> && other.observer == observer)

        override fun hashCode(): Int = observer.hashCode()
    }
}
