package com.privovio.dalbetix.view.notifypage.pricemonitornotify

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.dalbetix.liveevent.SingleLiveEvent
import com.privovio.dalbetix.model.monitor.ArrivePriceNotifyViewData
import com.privovio.dalbetix.model.monitor.toViewData
import com.privovio.dalbetix.model.repository.PriceMonitorRepository
import com.privovio.dalbetix.utils.SharedPreferencesManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PriceMonitorNotifyViewModel(
    private val repository: PriceMonitorRepository,
    private val preferences: SharedPreferencesManager
) : ViewModel() {

    private val notifyListData = MutableLiveData<List<ArrivePriceNotifyViewData>>()

    val notifyList: LiveData<List<ArrivePriceNotifyViewData>>
        get() = notifyListData

    private val errorData = MutableLiveData<Throwable>()

    val error: LiveData<Throwable>
        get() = errorData

    private val isFirstTimeEvent = SingleLiveEvent<Boolean>()

    val isFirstTime: LiveData<Boolean>
        get() = isFirstTimeEvent

    /**
     * Page 1 stops the dot check in updateNotifyHistory. It stays 0 until updatePagePosition is
     * called.
     */
    private var currentPagePosition = 0

    fun checkIsFirstTime() {

        isFirstTimeEvent.value = preferences.firstTimeInMonitorNotifyPage

    }

    private val isShowDotData = MutableLiveData<Boolean>()

    val isShowDot: LiveData<Boolean>
        get() = isShowDotData

    fun cancelFirstTime() {

        preferences.firstTimeInMonitorNotifyPage = false

    }

    /**
     * The Job lets callers wait for or cancel the refresh.
     */
    fun updateNotifyHistory(): Job = viewModelScope.launch {

        val historyResult = repository.getMonitorArriveNotifyHistoryList()

        // On failure the error is published and the list keeps its previous value.
        val viewStatus = historyResult.exceptionOrNull()

        if (viewStatus != null){

            errorData.value = viewStatus

            return@launch

        }

        // Cannot throw here, because a failure has already returned.
        val result = historyResult.getOrThrow()

        val items = withContext(Dispatchers.IO) {

            // Entries where toViewData gives null are dropped. Newest first, so items[0] holds the
            // latest time.
            result.mapNotNull { it.toViewData() }.sortedByDescending { it.createTime }

        }

        // The dot is only raised when the newest notification is later than the last one seen
        if (items.isNotEmpty() && currentPagePosition != 1) {

            val latestCreateTime = items[0].createTime

            if (latestCreateTime > preferences.latestConditionMonitorNotifyTime){

                // The dot is only ever set to true in this class.
                isShowDotData.value = true

            }

            // Stored even when no dot is raised, so the same notifications do not raise it on the
            // next refresh.
            preferences.latestConditionMonitorNotifyTime = latestCreateTime

        }

        notifyListData.value = items

    }

    fun updatePagePosition(position: Int) {

        currentPagePosition = position

    }

}
