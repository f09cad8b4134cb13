/*
 * Reorders the list by conditionId, highest first, and forwards the result to the next handler, or
 * returns it directly at the end of the chain.
 */
package com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.comparator

import com.privovio.dalbetix.db.pricemonitor.MonitorConditionViewData

class CommonKeySortDefaultHandler : SortHandler() {

    override fun handleSortRequest(sortRequest: SortRequest): List<MonitorConditionViewData> {
        // Example: conditionId 3, 7, 5 becomes 7, 5, 3.
        val cacheRequest = sortRequest.copy(
            list = sortRequest.list.sortedByDescending { it.conditionId }
        )
        return if (next != null) {
            next?.handleSortRequest(cacheRequest) ?: cacheRequest.list
        } else {
            cacheRequest.list
        }
    }
}
