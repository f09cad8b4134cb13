/*
 * Sorts the list by isNeedPush, descending, and returns the next handler's result on that sorted
 * copy; entries with equal isNeedPush keep their incoming order.
 */
package com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.comparator

import com.privovio.dalbetix.db.pricemonitor.MonitorConditionViewData

class MonitorStatusSortDescendingHandler : SortHandler() {

    override fun handleSortRequest(sortRequest: SortRequest): List<MonitorConditionViewData> {
        val cacheRequest =
            sortRequest.copy(list = sortRequest.list.sortedByDescending {
                it.isNeedPush
            })
        return if (next != null) {
            next?.handleSortRequest(cacheRequest) ?: cacheRequest.list
        } else {
            cacheRequest.list
        }
    }
}
