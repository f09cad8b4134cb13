package com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.comparator

import com.privovio.dalbetix.db.pricemonitor.MonitorConditionViewData

/**
 * Each handler sorts the list and hands the result to next, so the last handler's key decides the
 * final order.
 */
open class SortHandler {

    var next: SortHandler? = null

    /**
     * Returns the appended handler, so a.addNext(b).addNext(c) builds a → b → c.
     */
    fun addNext(sortHandler: SortHandler): SortHandler {
        this.next = sortHandler
        return sortHandler
    }

    /**
     * Appends [sortHandler] at the end of the chain, so handlers run in the order they were set.
     */
    @JvmName("appendNext")
    fun setNext(sortHandler: SortHandler) {
        var last: SortHandler = this
        while (last.next != null) last = last.next!!
        last.next = sortHandler
    }

    /**
     * The base handler sorts nothing and just forwards or returns the list.
     */
    open fun handleSortRequest(sortRequest: SortRequest): List<MonitorConditionViewData> {
        return if (next != null) {
            next?.handleSortRequest(sortRequest) ?: sortRequest.list
        } else {
            sortRequest.list
        }
    }
}
