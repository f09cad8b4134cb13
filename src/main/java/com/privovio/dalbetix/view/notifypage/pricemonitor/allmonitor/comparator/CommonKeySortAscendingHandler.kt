/*
 * Sorts the list by commonKey, lowest first, then passes it down the handler chain, or returns it
 * when no next handler is set.
 */
package com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.comparator

import com.privovio.dalbetix.db.pricemonitor.MonitorConditionViewData

class CommonKeySortAscendingHandler : SortHandler() {

    override fun handleSortRequest(sortRequest: SortRequest): List<MonitorConditionViewData> {
        // sortedBy is stable, so entries with equal commonKey keep the order they arrived in.
        val cacheRequest = sortRequest.copy(
            list = sortRequest.list.sortedBy { it.commonKey }
        )
        return if (next != null) {
            next?.handleSortRequest(cacheRequest) ?: cacheRequest.list
        } else {
            cacheRequest.list
        }
    }
}
