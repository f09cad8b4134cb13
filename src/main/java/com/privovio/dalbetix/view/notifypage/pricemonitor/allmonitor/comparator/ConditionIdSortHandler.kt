/*
 * Orders the list by conditionId, largest first, then lets the next handler sort further. The sort
 * is stable, so a later handler's key takes precedence over this one.
 */
package com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.comparator

import com.privovio.dalbetix.db.pricemonitor.MonitorConditionViewData

class ConditionIdSortHandler : SortHandler() {

    override fun handleSortRequest(sortRequest: SortRequest): List<MonitorConditionViewData> {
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
