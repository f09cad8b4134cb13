/*
 * Loads day K-line batches for a key from the repository on an IO coroutine, turns each item into
 * CommonKLineData and posts the list with the latest stored tick on the main thread, or posts the
 * failure to error. The last key is kept so reUpdateKLineData and reStartJob can reload it. The
 * moving-average checkbox states are passed on as single events.
 */
package com.privovio.dalbetix.view.stock

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.community.utils.SingleLiveEvent
import com.privovio.dalbetix.model.marketdata.CommonKLineData
import com.privovio.dalbetix.model.marketdata.PollingTickInfo
import com.privovio.dalbetix.model.repository.DayKRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TalleTraDayKViewModel(private val dayKRepository: DayKRepository) : ViewModel() {

    /**
     * Set by updateNewTick and read only when a load finishes, so the emitted DayKData carries the
     * newest tick, which may be null after resetTickInfo.
     */
    private var pollingTick: PollingTickInfo? = null

    /**
     * Each updateKLineData call cancels this job before starting a new one, so only the latest
     * load can post results.
     */
    private var updateJob: Job? = null

    /**
     * Stays null until the first updateKLineData call, and reUpdateKLineData does nothing until
     * then.
     */
    private var currentCommonKey: String? = null

    data class DayKData(val list: List<CommonKLineData>, val tickInfo: PollingTickInfo?)

    private val chartDataMutable = MutableLiveData<DayKData>()

    val chartDataList: LiveData<DayKData>
        get() = chartDataMutable

    private val shortMaEvent = SingleLiveEvent<Boolean>()
    val shortMaIsChecked: LiveData<Boolean>
        get() = shortMaEvent

    private val longMaEvent = SingleLiveEvent<Boolean>()
    val longMaIsChecked: LiveData<Boolean>
        get() = longMaEvent

    private val errorData = MutableLiveData<Throwable>()

    val error: LiveData<Throwable>
        get() = errorData

    fun updateShortMaIsChecked(isChecked: Boolean) {
        shortMaEvent.value = isChecked
    }

    fun updateLongMaIsChecked(isChecked: Boolean) {
        longMaEvent.value = isChecked
    }

    fun updateNewTick(pollingTickInfo: PollingTickInfo) {
        pollingTick = pollingTickInfo
    }

    fun resetTickInfo(){
        pollingTick = null
        updateJob?.cancel()
    }

    fun cancelJob(){
        updateJob?.cancel()
    }

    fun reStartJob(){
        // Reloads when no job exists or the last one has finished or was cancelled, for example
        // after cancelJob, but not while a load is running.
        if (updateJob?.isActive != true) reUpdateKLineData()
    }

    fun reUpdateKLineData(){
        currentCommonKey?.let {
            updateKLineData(it)
        }
    }

    /**
     * 取得日k batch 資料
     */
    fun updateKLineData(commonKey: String) {
        currentCommonKey = commonKey
        updateJob?.cancel()
        updateJob = viewModelScope.launch(Dispatchers.IO) {
            val result = dayKRepository.getDayKLineData(commonKey)

            // Results are posted on the main dispatcher, because LiveData.value
            // must be set on the main thread.
            launch(Dispatchers.Main) {
                result.fold({ response ->
                    val list = mutableListOf<CommonKLineData>()
                    response.forEach {
                        // Items whose conversion returns null are dropped, so the list can be
                        // shorter than the response or empty.
                        it.toCommonKLineData()?.let { commonKLineData ->
                            list.add(commonKLineData)
                        }
                    }
                    val data = DayKData(list, this@TalleTraDayKViewModel.pollingTick)
                    chartDataMutable.value = data
                }, { t ->
                    errorData.value = t
                })
            }
        }
    }
}
