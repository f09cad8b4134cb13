/*
 * Exposes a stock-list screen's state from SelectStockListUseCase as LiveData: the displayed stock
 * list, the sort comparator and the evaluation method page, each collected within viewModelScope.
 * The UI calls the update methods, which launch coroutines that write back to the use case, and
 * the use case flows then emit the new values to observers. The RecyclerView scroll state is held
 * only here, not in the use case.
 */
package com.privovio.dalbetix.view.stocklistbase

import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.model.selectstocklist.SelectStockListUseCase
import com.privovio.dalbetix.model.stockinfo.StockInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import java.util.Comparator

class SelectStockListViewModel(private val selectStockListUseCase: SelectStockListUseCase) : ViewModel(){

    /**
     * flowOn moves the upstream use-case flow onto Dispatchers.IO, and asLiveData collects it only
     * while this LiveData has active observers.
     */
    val displayStockInfoList: LiveData<List<StockInfo>> =
        selectStockListUseCase.stockInfoListFlow.flowOn(Dispatchers.IO).asLiveData(viewModelScope.coroutineContext)

    val sortComparators: LiveData<Comparator<StockInfo>?> =
        selectStockListUseCase.sortComparatorFlow.asLiveData(viewModelScope.coroutineContext)

    private val recyclerViewStateData = MutableLiveData<Parcelable?>()

    val recyclerViewState: LiveData<Parcelable?>
        get() = recyclerViewStateData

    val evaluationMethodPage: LiveData<EvaluationMethodPage> =
        selectStockListUseCase.evaluationMethodPageFlow.asLiveData(viewModelScope.coroutineContext)

    /**
     * Reads the current LiveData value, so it returns null until the list has emitted at least
     * once; the keys keep the displayed list's order.
     */
    fun getCommKeyList(): List<String>?{
        //TODO: 得提供 UseCase 才對
        return displayStockInfoList.value?.map {
            it.commKey
        }
    }

    fun updateEvaluationMethodPage(evaluationMethodPage: EvaluationMethodPage){
        viewModelScope.launch {
            selectStockListUseCase.setEvaluationMethodPage(evaluationMethodPage)
        }
    }

    /**
     * Sets the value directly, so it must be called on the main thread.
     */
    fun updateRecyclerViewState(recyclerViewState: Parcelable?){
        recyclerViewStateData.value = recyclerViewState
    }

    fun updateSortComparator(comparator: Comparator<StockInfo>?) {
        viewModelScope.launch {
            selectStockListUseCase.setSortComparator(comparator)
        }
    }
}
