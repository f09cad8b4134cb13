/*
 * Keeps price monitor screen state: whether notifications are on and whether an event should be
 * logged, each held in a private MutableLiveData and exposed read-only as LiveData, plus the
 * originating page, which starts at ALL_MONITOR and only updateFromPage changes.
 */
package com.privovio.dalbetix.view.notifypage.pricemonitor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.privovio.dalbetix.model.flurryevent.monitor.From

class PriceMonitorViewModel: ViewModel() {
    private val notificationOpenLiveData = MutableLiveData<Boolean>()
    private val needLogFlurryEventLiveData = MutableLiveData<Boolean>()
    var fromPage = From.ALL_MONITOR
        private set

    val isNotificationOpen: LiveData<Boolean>
        get() = notificationOpenLiveData

    val needLogFlurryEvent: LiveData<Boolean>
        get() = needLogFlurryEventLiveData

    fun updateFromPage(from: From) {
        fromPage = from
    }

    fun updateIsNotificationIsOpen(isNotificationOpen: Boolean) {
        // Assigning value this way must happen on the main thread.
        notificationOpenLiveData.value = isNotificationOpen
    }

    fun updateNeedLogEvent(needLogEvent: Boolean) {
        needLogFlurryEventLiveData.value = needLogEvent
    }
}
