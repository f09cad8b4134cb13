/*
 * Orders the list by conditionId, highest first, in a fresh copy of the request, then returns
 * either the next handler's output or this sorted list.
 */
package com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.comparator

import com.privovio.dalbetix.db.pricemonitor.MonitorConditionViewData

class MonitorStatusSortDefaultHandler : SortHandler() {

    override fun handleSortRequest(sortRequest: SortRequest): List<MonitorConditionViewData> {
        val cacheRequest =
            sortRequest.copy(list = sortRequest.list.sortedByDescending {
                it.conditionId
            })
        return if (next != null) {
            next?.handleSortRequest(cacheRequest) ?: cacheRequest.list
        } else {
            cacheRequest.list
        }
    }
}
