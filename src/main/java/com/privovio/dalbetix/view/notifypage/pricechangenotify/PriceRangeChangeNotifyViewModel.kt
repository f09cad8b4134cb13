package com.privovio.dalbetix.view.notifypage.pricechangenotify

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.dalbetix.model.notifyhistory.BaseData
import com.privovio.dalbetix.model.notifyhistory.NotifyHistoryData
import com.privovio.dalbetix.model.repository.PriceMonitorRepository
import com.privovio.dalbetix.model.repository.PriceRangeChangeRepository
import com.privovio.dalbetix.utils.SharedPreferencesManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import notify.pricerange.LoadLatestNotifyCoroutine

/**
 * Price range change notices (newest first) and the bell dot that tells of unseen notices, shared
 * by the main tabs and the notify page.
 */
class PriceRangeChangeNotifyViewModel(
    private val priceRangeChangeRepository: PriceRangeChangeRepository,
    val priceMonitorRepository: PriceMonitorRepository,
    val sharedPreferencesManager: SharedPreferencesManager
) : ViewModel() {

    private val notifyHistoryListData = MutableLiveData<List<BaseData>>()

    val notifyHistoryList: LiveData<List<BaseData>>
        get() = notifyHistoryListData

    val mutableShowBellDot = MutableLiveData<Boolean>()

    val isShowBellDot: LiveData<Boolean>
        get() = mutableShowBellDot

    private val monitorFirstTimeData = MutableLiveData<Boolean>()

    val isMonitorFirstTime: LiveData<Boolean>
        get() = monitorFirstTimeData

    /**
     * Loads the history; a notice newer than the last one seen, or a new arrive-price notice,
     * raises the bell dot.
     */
    fun getNotifyHistory(): Job = viewModelScope.launch {
        val list = priceRangeChangeRepository.getNotifyHistory()
        notifyHistoryListData.value = list
        val latestCreateTime = list.maxOfOrNull { it.createTime } ?: 0L
        if (latestCreateTime > sharedPreferencesManager.priceRangeChangeLastCreateTime) {
            mutableShowBellDot.value = true
        }
        LoadLatestNotifyCoroutine(this@PriceRangeChangeNotifyViewModel).loadLatestNotify()
    }

    /**
     * Stores a changed notice, e.g. one marked read, and shows the updated list.
     */
    fun updateNotifyHistoryData(notifyHistoryData: NotifyHistoryData): Job = viewModelScope.launch {
        notifyHistoryListData.value = priceRangeChangeRepository.updateNotifyHistoryData(notifyHistoryData)
    }

    /**
     * Hiding the dot marks every notice shown so far as seen.
     */
    fun updateIsShowBellDot(isShow: Boolean) {
        if (!isShow) {
            notifyHistoryListData.value?.filterIsInstance<NotifyHistoryData>()?.maxOfOrNull { it.createTime }?.let {
                sharedPreferencesManager.priceRangeChangeLastCreateTime = it
            }
        }
        mutableShowBellDot.value = isShow
    }

    fun updateIsFirstTimeMonitorOnline() {
        monitorFirstTimeData.value = sharedPreferencesManager.isFirstMonitorOnline
    }

    fun setMonitorNotFirstTime() {
        sharedPreferencesManager.isFirstMonitorOnline = false
        monitorFirstTimeData.value = false
    }
}
