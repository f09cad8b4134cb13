/*
 * Backs the custom group stock list screen. The use case's stock info flow is collected on the IO
 * dispatcher and exposed as LiveData. The screen pushes the selected group, the sort comparator
 * and the scroll state in. Group and sort changes go to the use case from coroutines in
 * viewModelScope, and any new list arrives through displayStockInfoList rather than as a return
 * value.
 */
package com.privovio.dalbetix.view.customgroup

import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.privovio.dalbetix.model.customgroupstocklist.CustomGroupStockListUseCase
import com.privovio.dalbetix.model.responseData.CustomGroupResponse
import com.privovio.dalbetix.model.stockinfo.StockInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class CustomGroupStockListViewModel constructor(
    private val customGroupStockListUseCase: CustomGroupStockListUseCase,
) : ViewModel() {

    private val _sortComparators = MutableLiveData<java.util.Comparator<StockInfo>?>()

    //stockInfoList
    val displayStockInfoList: LiveData<List<StockInfo>> = customGroupStockListUseCase.stockInfoListFlow
        .flowOn(Dispatchers.IO)
        .asLiveData(viewModelScope.coroutineContext)

    //tab當前選到的customGroupResponse
    private var customGroupResponse: CustomGroupResponse? = null

    //當前選到的tab的stockCommonKeyList
    val commonKeyList
        get() = displayStockInfoList.value?.map { it.commKey }

    //當前selectedTab的customGroupNumber
    val customGroupNumber
        get() = customGroupResponse?.customGroupNo

    //當前排序條件
    val sortComparators: LiveData<java.util.Comparator<StockInfo>?>
        get() = _sortComparators
    //更新當前排序條件
    fun updateSortComparator(comparator: java.util.Comparator<StockInfo>?) {
        // Observers see the new comparator at once, while the use case receives it later in a
        // coroutine; a null comparator is passed on unchanged.
        _sortComparators.value = comparator
        viewModelScope.launch {
            customGroupStockListUseCase.setSortComparator(comparator)
        }
    }

    //recyclerview滑動state
    private val _recyclerViewState = MutableLiveData<Parcelable?>()
    val recyclerViewState: LiveData<Parcelable?>
        get() = _recyclerViewState

    fun updateRecyclerViewState(recyclerViewState: Parcelable?) {
        _recyclerViewState.value = recyclerViewState
    }

    //當前選到的tab的customGroupResponse
    fun updateCustomGroupResponse(customGroupResponse: CustomGroupResponse) {
        viewModelScope.launch {
            customGroupStockListUseCase.setCustomGroupResponse(customGroupResponse)
            // The local copy is set only after the use case call returns, so until then
            // customGroupNumber still reports the previous group.
            this@CustomGroupStockListViewModel.customGroupResponse = customGroupResponse
        }
    }
}
