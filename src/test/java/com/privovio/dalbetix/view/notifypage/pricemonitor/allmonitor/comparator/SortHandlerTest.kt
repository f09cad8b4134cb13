/*
 * Checks SortHandler's chain: handlers added with setNext on one root each sort the whole list in
 * turn, so the one added last sets the primary order, and a root with no handlers returns its
 * input order unchanged.
 */
package com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.comparator

import com.privovio.dalbetix.db.pricemonitor.MonitorConditionViewData
import org.junit.Assert.assertEquals
import org.junit.Test

class SortHandlerTest {

    private val list = listOf(
        MonitorConditionViewData(conditionId = 1, commonKey = "2330", isNeedPush = false),
        MonitorConditionViewData(conditionId = 2, commonKey = "1101", isNeedPush = false),
        MonitorConditionViewData(conditionId = 3, commonKey = "2330", isNeedPush = true),
        MonitorConditionViewData(conditionId = 4, commonKey = "1101", isNeedPush = false)
    )

    @Test
    fun handlersSetOnOneRootRunInOrderSoTheLastKeyLeads() {
        val handler = SortHandler().apply {
            setNext(ConditionIdSortHandler())
            setNext(MonitorStatusSortDescendingHandler())
            setNext(CommonKeySortAscendingHandler())
        }

        val sorted = handler.handleSortRequest(SortRequest(list)).map { it.conditionId }

        // Traced as stable sorts: condition ids descending give 4,3,2,1, push on first gives
        // 3,4,2,1, then key ascending gives 4,2,3,1.
        assertEquals(listOf(4L, 2L, 3L, 1L), sorted)
    }

    @Test
    fun aRootWithoutHandlersKeepsTheOrder() {
        assertEquals(list, SortHandler().handleSortRequest(SortRequest(list)))
    }
}
