/*
 * Runs each custom-group request in the view model's coroutine scope and, on success, replaces the
 * published group list with the one the provider returns. Tab titles and per-group stock rows are
 * derived from that list. The stock rows also depend on the key-to-name map, which fetchKeyNameMap
 * loads separately, so it can arrive before or after the groups. Only CustomGroupApiErrorException
 * values reach the error streams; any other failure is published there as null.
 */
package com.privovio.cunstomgroup.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.privovio.cunstomgroup.model.group.CustomGroupData
import com.privovio.cunstomgroup.model.group.ICustomGroupProvider
import com.privovio.cunstomgroup.model.group.exception.CustomGroupApiErrorException
import com.privovio.cunstomgroup.model.search.room.StockSourceType
import com.privovio.cunstomgroup.model.stockkeyanme.KeyNameRepository
import com.privovio.cunstomgroup.model.stockkeyanme.StockKeyName
import com.privovio.cunstomgroup.recyclerview.edit.stocklist.EditStockEntry
import kotlinx.coroutines.launch

/**
 * Adds, deletes, renames and sorts the member's custom groups and the stocks in them through
 * [ICustomGroupProvider], publishing the groups after each change. A failed load goes to
 * [getCustomGroupError], any other failed operation to [getCustomGroupOtherError].
 */
class CustomGroupOperationViewModel(
    private val customGroupProvider: ICustomGroupProvider,
    private val keyNameRepository: KeyNameRepository,
    private val stockSourceType: StockSourceType
) : ViewModel() {

    /**
     * The one source for groupData, groupTab and editEntryData, written by publish and by a valid
     * cache read.
     */
    internal val _groupData = MutableLiveData<List<CustomGroupData>>()
    val groupData: LiveData<List<CustomGroupData>> = _groupData

    /** Each group's (name, docNo), in group order. */
    val groupTab: LiveData<List<Pair<String, Int>>> =
        groupData.map { groups -> groups.map { Pair(it.docName, it.docNo) } }

    private val keyNameMapData = MutableLiveData<Map<String, StockKeyName>>()
    val keyNameMap: LiveData<Map<String, StockKeyName>> = keyNameMapData

    /** Each group's stocks with their names, one list a group. */
    val editEntryData: LiveData<List<List<EditStockEntry>>> =
        groupData.switchMap(CustomGroupOperationSwitchMap(keyNameMap)::apply)

    /**
     * Both error streams keep their last value; a later success does not reset them.
     */
    internal val _getCustomGroupError = MutableLiveData<CustomGroupApiErrorException?>()
    val getCustomGroupError: LiveData<CustomGroupApiErrorException?> = _getCustomGroupError

    internal val _getCustomGroupOtherError = MutableLiveData<CustomGroupApiErrorException?>()
    val getCustomGroupOtherError: LiveData<CustomGroupApiErrorException?> = _getCustomGroupOtherError

    /**
     * A failed map load is dropped, so keyNameMap keeps its previous value, or none.
     */
    fun fetchKeyNameMap() {
        viewModelScope.launch {
            keyNameRepository.getMap(stockSourceType).onSuccess { keyNameMapData.value = it }
        }
    }

    /**
     * Passes true to the provider; a failure goes to the load error stream.
     */
    fun fetchCustomGroupFromServer() = load { customGroupProvider.fetchCustomGroupFromServer(true) }

    /** Shows the cached groups, reloading them from the server when the cache is stale. */
    fun refreshUIFromCache() {
        // A valid cache is published at once, with no coroutine, so observers see it within this
        // call.
        if (customGroupProvider.isCacheValid()) _groupData.value = customGroupProvider.getCacheData()
        else load { customGroupProvider.refreshCacheFromServer() }
    }

    fun hasDataChange(): Boolean = customGroupProvider.hasDataChange()

    fun addCustomGroup(docName: String) = operate { customGroupProvider.addCustomGroup(docName) }

    fun deleteCustomGroup(docNo: Int) = operate { customGroupProvider.deleteCustomGroup(docNo) }

    fun renameCustomGroup(docNo: Int, docName: String) =
        operate { customGroupProvider.renameCustomGroup(docNo, docName) }

    fun sortCustomGroup(docNoList: List<Int>) = operate { customGroupProvider.sortCustomGroup(docNoList) }

    fun addStockInGroup(docNo: Int, commKey: String) =
        operate { customGroupProvider.addStockInGroup(docNo, commKey) }

    fun deleteStockInGroup(docNo: Int, commKey: String) =
        operate { customGroupProvider.deleteStockInGroup(docNo, commKey) }

    fun sortStockInGroup(docNo: Int, stockList: List<String>) =
        operate { customGroupProvider.sortStockInGroup(docNo, stockList) }

    fun transferStockToAnotherGroup(fromDocNo: Int, targetDocNo: Int, commKey: String) =
        operate { customGroupProvider.transferStockToAnotherGroup(fromDocNo, targetDocNo, commKey) }

    /**
     * load and operate differ only in which error stream receives the failure.
     */
    private fun load(task: suspend () -> Result<List<CustomGroupData>>) = publish(task, _getCustomGroupError)

    private fun operate(task: suspend () -> Result<List<CustomGroupData>>) = publish(task, _getCustomGroupOtherError)

    private fun publish(
        task: suspend () -> Result<List<CustomGroupData>>,
        error: MutableLiveData<CustomGroupApiErrorException?>
    ) {
        // Each call launches its own coroutine, so overlapping calls publish in the order they
        // finish, not the order they started; value is set on the scope's main dispatcher.
        viewModelScope.launch {
            task().onSuccess { _groupData.value = it }
                .onFailure { error.value = it as? CustomGroupApiErrorException }
        }
    }
}
