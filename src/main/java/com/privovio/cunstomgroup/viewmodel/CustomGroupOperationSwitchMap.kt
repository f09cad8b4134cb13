/*
 * Builds a switchMap function that turns each group's stock keys into EditStockEntry rows, one
 * inner list per group, in the same order.
 */
package com.privovio.cunstomgroup.viewmodel

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.privovio.cunstomgroup.ext.orDefaultStockName
import com.privovio.cunstomgroup.model.group.CustomGroupData
import com.privovio.cunstomgroup.model.stockkeyanme.StockKeyName
import com.privovio.cunstomgroup.recyclerview.edit.stocklist.EditStockEntry

/**
 * 包裝到 [EditStockEntry] 的 [CustomGroupData.stockList]
 */
@Suppress("FunctionName")
internal fun CustomGroupOperationSwitchMap(keyNameMap: LiveData<out Map<String, StockKeyName>>) =
    Function<List<CustomGroupData>, LiveData<List<List<EditStockEntry>>>> { list ->
        liveData {
            val dataList = list.toList()
            // Reads the name map once, when the block runs; a key absent from it, or a null map,
            // passes a null name to orDefaultStockName.
            val map = keyNameMap.value.orEmpty()
            val listOfList = dataList.map { customGroupData ->
                customGroupData.stockList.map { k ->
                    EditStockEntry(
                        key = k,
                        name = map[k]?.name.orDefaultStockName()
                    )
                }
            }
            // Emits a single value for each input list.
            emit(listOfList)
        }
    }
