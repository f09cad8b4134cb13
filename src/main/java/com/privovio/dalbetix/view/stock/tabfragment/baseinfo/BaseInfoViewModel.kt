/*
 * Loads base-info records for a key through the repository, parses them with Gson into
 * BaseInfoData and exposes them and any failure as LiveData. updateBaseInfoData must finish
 * loading before updateBookRatioList or updateEarningList can do anything. Those two build
 * price-and-times rows from the first loaded record and write them into one shared LiveData.
 */
package com.privovio.dalbetix.view.stock.tabfragment.baseinfo

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.backend2.base.extension.toJsonArrayString
import com.privovio.dalbetix.model.baseinfo.BaseInfoData
import com.privovio.dalbetix.model.repository.TalleTraRepository
import com.privovio.dalbetix.model.responseData.BaseInfoResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BaseInfoViewModel(private val repository: TalleTraRepository, private val gson: Gson) : ViewModel() {

    private val baseInfoDataList: MutableLiveData<List<BaseInfoData>> = MutableLiveData()
    private val priceAndTimesList: MutableLiveData<List<BaseInfoPriceAndTimes>> = MutableLiveData()
    /**
     * Holds the running load so that a new request can cancel it, which means only the latest
     * call's result reaches the LiveData.
     */
    private var updateJob: Job? = null
    private val errorData = MutableLiveData<Throwable>()

    val baseInfoData: LiveData<List<BaseInfoData>>
        get() = baseInfoDataList

    val baseInfoPriceAndTimes: LiveData<List<BaseInfoPriceAndTimes>>
        get() = priceAndTimesList

    val error: LiveData<Throwable>
        get() = errorData

    fun updateBaseInfoData(commonKey: String) {
        updateJob?.cancel()
        updateJob = viewModelScope.launch {
            repository.getBaseInfoData(commonKey, 5787288).fold({ baseInfoDataList ->
                baseInfoDataList.run {
                    // TypeToken keeps the generic List<BaseInfoData> type, which Gson cannot
                    // recover on its own because of erasure.
                    val listType: Type = object : TypeToken<List<BaseInfoData>>() {}.type
                    Log.d("TEST_BASE_INFO", this.toString())
                    // The first branch turns the payload back into a JSON array string and parses
                    // it again to get typed objects; the second branch posts the Throwable to
                    // error.
                    gson.fromJson<List<BaseInfoData>>(
                            this.toJsonArrayString(),
                            listType
                    ).run {
                        // A null or empty parse is reported as an error and leaves the previously
                        // loaded list unchanged.
                        if (this == null || this.isEmpty()) {
                            errorData.value = IllegalStateException("data is empty")
                        } else {
                            this@BaseInfoViewModel.baseInfoDataList.value = this
                        }
                    }
                }
            }, { throwable ->
                errorData.value = throwable
            })
        }
    }

    fun updateBookRatioList() {
        // Returns early until a non-empty list has been loaded, and only the first record is used.
        if (baseInfoDataList.value.isNullOrEmpty()) {
            return
        }
        baseInfoDataList.value?.get(0)?.run {
            // Writes the same LiveData as updateEarningList, so whichever of the two runs last
            // decides the rows shown.
            priceAndTimesList.value = BaseInfoResponse.parseToSafePriceToBookList(this)

        }
    }

    fun updateEarningList() {
        if (baseInfoDataList.value.isNullOrEmpty()) {
            return
        }
        baseInfoDataList.value?.get(0)?.run {
            priceAndTimesList.value = BaseInfoResponse.parseToSafePriceToEarningList(this)

        }
    }

    companion object
}
