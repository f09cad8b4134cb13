/*
 * A LiveData whose observers receive only values set after they began observing. setValue stamps
 * each change with the current time. Every observer registered through observe is wrapped so that
 * it ignores any change stamped no later than its own registration time.
 */
package com.privovio.cunstomgroup.livedata

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.util.Calendar
import java.util.Locale

/**
 *
 *  Event限定特徵
 *  -> 預設情況下 Observer 會觀察 Livedata 的最新數據[value]
 *  -> 並在小|必大於(>) value異動時間[eventOccurTime] 的[observe]建立觀察關係
 *  -> [observe]失去生命線([LifecycleRegistry.Event.ON_DESTROY])之前都會持續保持觀察關係
 *
 */
abstract class NotifyOnlyBeforeObserverLiveEvent<T> : LiveData<T>() {

    private var eventOccurTime = Calendar.getInstance(Locale.TAIWAN)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, object : Observer<T> {
            val observeTime = Calendar.getInstance(Locale.TAIWAN)
            override fun onChanged(t: T) {
                // The comparison is strict, so a value set in the same millisecond as registration
                // is dropped, as is the current value replayed when the observer starts.
                if (eventOccurTime.after(observeTime)) {
                    observer.onChanged(t)
                }
            }
        })
    }

    @MainThread
    fun call() = setValue(null)

    @MainThread
    public override fun setValue(t: T?) {
        eventOccurTime = Calendar.getInstance(Locale.TAIWAN)
        super.setValue(t)
    }
}
