/*
 * Runs the first history fetch for one param. When no cache status exists, it first runs a
 * HistoryCacheLoader on the operator dispatcher, then always asks the handler to fetch history
 * capped at the recover's initial count.
 */
package com.privovio.additionalinformation.model.subscription

import app.subscription.handler.HistoryCacheLoader
import com.privovio.additionalinformation.model.remote.Api
import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.remote.Recover
import com.privovio.additionalinformation.model.vo.HistoryCacheStatus
import kotlinx.coroutines.withContext

internal class InitialHistoryFetch(
    private val cacheStatus: HistoryCacheStatus?,
    private val param: IHistoryParam,
    private val handler: HistoryCacheHandler,
    private val configuration: SubscriptionConfiguration.Additional.History,
    private val recover: Recover.History
) {
    suspend infix fun fetch(unit: Unit) {
        if (cacheStatus == null) {
            // HistoryCacheLoader is the suspending block that withContext runs, so fetch waits for
            // loading to finish before it queries.
            withContext(
                handler.operatorDispatcher,
                HistoryCacheLoader(handler, configuration, param.target)
            )
        }
        // The query is built with null and recover.initCount as its two arguments.
        val filter =
            Api.OtherQuery.History(null, recover.initCount)
        handler.fetchHistory(configuration, param, filter)
    }
}
