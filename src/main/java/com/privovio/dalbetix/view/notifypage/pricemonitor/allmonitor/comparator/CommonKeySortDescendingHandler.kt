/*
 * Sorts the list by commonKey, highest first, into a copied request that the next handler
 * receives; without a next handler, that sorted list is the result.
 */
package com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.comparator

import com.privovio.dalbetix.db.pricemonitor.MonitorConditionViewData

class CommonKeySortDescendingHandler : SortHandler() {

    override fun handleSortRequest(sortRequest: SortRequest): List<MonitorConditionViewData> {
        val cacheRequest = sortRequest.copy(
            list = sortRequest.list.sortedByDescending { it.commonKey }
        )
        return if (next != null) {
            next?.handleSortRequest(cacheRequest) ?: cacheRequest.list
        } else {
            cacheRequest.list
        }
    }
}
