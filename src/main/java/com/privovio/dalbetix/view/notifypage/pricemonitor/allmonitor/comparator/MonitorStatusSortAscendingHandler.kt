/*
 * Sorts the list by isNeedPush in ascending order and passes the new request along the chain, or
 * returns the sorted list when this handler is last.
 */
package com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.comparator

import com.privovio.dalbetix.db.pricemonitor.MonitorConditionViewData

class MonitorStatusSortAscendingHandler : SortHandler() {

    override fun handleSortRequest(sortRequest: SortRequest): List<MonitorConditionViewData> {
        val cacheRequest =
            sortRequest.copy(list = sortRequest.list.sortedBy {
                it.isNeedPush
            })
        return if (next != null) {
            next?.handleSortRequest(cacheRequest) ?: cacheRequest.list
        } else {
            cacheRequest.list
        }
    }
}
