/*
 * Filters LiveData delivery so that observers get only values set after they subscribed. Each
 * setValue or postValue raises a shared event count. Each observer is wrapped with the count at
 * its creation, and the wrapper forwards a value only once the count has grown past it.
 */
package com.privovio.community.utils

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/** [LiveData]的互補方案，為了配合[postValue]的使用，若使用[postValue]且緊接此時又[observe],假設第一次[postValue]時，
 * 有10個observe觀察此live data，此訊號會傳到10個observe，當10個observe都已觸發且尚未removeObserver() ，
 * 第二次使用[postValue]且緊接此時又[observe],觸發[observe]事件的10個observe都會再次觸發，此時[Event]就是去解決此種問題的方法。*/
open class Event<T> : LiveData<T> {

    constructor() : super()

    constructor(value: T) : super(value)

    /**
     * 用來紀錄事件*發生*的次數
     */
    private var eventCount: Long = 0L

    /**
     * 新事件观察者，主要去解決[Event]上註冊的[observe] 因為事件只在當下有效，故需要攔下開啟的頁面本身就不會維護的事件
     */
    private inner class NewEventObserver<T>(private val observer: Observer<in T?>) :
        Observer<T?> {
        /**
         * Captured when observe is called, so it marks which events already existed before this
         * observer joined.
         */
        private val createdCount: Long = eventCount

        /**
         * LiveData replays its current value to a new or reactivated observer. That replay carries
         * no new count and is dropped. Example: count 3 at observe, replay still sees 3 and is
         * skipped, next post makes 4 and is delivered.
         */
        override fun onChanged(value: T?) {
            //避免重新返回此事件時，已經是舊事件
            if (eventCount > createdCount) {
                observer.onChanged(value)
            }
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T?>) {
        super.observe(owner, NewEventObserver(observer))
    }

    override fun observeForever(observer: Observer<in T?>) {
        super.observeForever(NewEventObserver(observer))
    }

    override fun postValue(value: T?) {
        // The count is taken when postValue is called, not when the value reaches the main thread.
        eventCount++
        super.postValue(value)
    }

    /**
     * [LiveData]的[setValue]方法本身就需為[MainThread]，故[Event]需要加上@[MainThread]
     */
    @MainThread
    override fun setValue(value: T?) {
        // Raised before super.setValue so the wrappers already see the higher count while that
        // call dispatches the value.
        eventCount++
        super.setValue(value)
    }

}
