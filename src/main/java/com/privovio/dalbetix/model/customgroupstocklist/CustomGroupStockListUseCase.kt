/*
 * Contract for a stock list: callers push a custom group response and an optional comparator
 * through suspend setters, and read results back from two flows.
 */
package com.privovio.dalbetix.model.customgroupstocklist

import com.privovio.dalbetix.model.responseData.CustomGroupResponse
import com.privovio.dalbetix.model.stockinfo.StockInfo
import kotlinx.coroutines.flow.Flow
import java.util.Comparator

interface CustomGroupStockListUseCase {
    val sortComparatorFlow : Flow<Comparator<StockInfo>?>
    val stockInfoListFlow : Flow<List<StockInfo>>
    suspend fun setCustomGroupResponse(customGroupResponse: CustomGroupResponse)
    /**
     * Null clears the sort order.
     */
    suspend fun setSortComparator(comparator: Comparator<StockInfo>?)
}
