/*
 * Holds the list passed between sort handlers, each of which replaces it through copy.
 */
package com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.comparator

import com.privovio.dalbetix.db.pricemonitor.MonitorConditionViewData

data class SortRequest(
    val list: List<MonitorConditionViewData>,
)
