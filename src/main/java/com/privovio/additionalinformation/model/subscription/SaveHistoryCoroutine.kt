package com.privovio.additionalinformation.model.subscription

import app.subscription.handler.CacheExpiredTimeTask
import com.privovio.additionalinformation.model.remote.Param
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.additionalinformation.model.vo.HistoryCacheStatus
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * Saves the given raw history data.
 *
 * The raw entries are parsed and sorted, and only those newer than the cached base
 * are kept. The kept entries are persisted and then emitted to observers. When fewer
 * entries than [requireCount] are available, either the cache status is marked or
 * the remaining entries are fetched.
 */
private suspend fun HistoryCacheHandler.SaveHistoryCoroutine(
    configuration: SubscriptionConfiguration.Additional.History,
    param: Param,
    historyDataList: List<List<Any>>,
    requireCount: Int
) {
    val key = getSuffix(configuration, param.target)
    val typeBindData = configuration.kClass
    val type = getSaveType(typeBindData, key)
    val cacheBase = cacheStatusMap[type]?.base

    // NonCancellable lets persisting finish even if the caller is cancelled mid-save, so the cache
    // never holds a partial write.
    val (originDataArray, uniqueArray, tripleArray) = withContext(ioDispatcher + NonCancellable) {
        val cacheExpiredTimeTask = CacheExpiredTimeTask(this@SaveHistoryCoroutine, configuration)
        val pairHistoryComparableAndTime =
            withContext(operatorDispatcher, cacheExpiredTimeTask)

        val parserToComparableSequence = withContext(operatorDispatcher) {
            historyDataList.asSequence().map {
                configuration.parser.parse(it)
            }.sorted().map {
                val comparable = configuration.comparisonProvider.get(it)
                comparable to it
            }.toList()
        }
        // Keep only the entries newer than the cached base
        val distinctTripleList = parserToComparableSequence.filter {
            // With no cached base every entry is kept; strict comparison drops an entry equal to
            // the base as a duplicate.
            cacheBase?.let { cacheBaseNotNull ->
                cacheBaseNotNull < it.second
            } ?: true
        }
        val originHistoryDataList = distinctTripleList.map {
            it.first to configuration.parser.toOrigin(it.second)
        }
        if (distinctTripleList.isNotEmpty()) {
            // Save history data from event
            persistHistory(
                key = key,
                kClass = configuration.kClass,
                expiredTimeMillis = pairHistoryComparableAndTime.timeInMillis,
                version = configuration.version,
                historyDataList = originHistoryDataList
            )
        }
        // Order must match the destructuring: all sorted entries, new entries, new entries in
        // origin form.
        return@withContext Triple(parserToComparableSequence, distinctTripleList, originHistoryDataList)
    }
    // Emit data when received from event
    if (uniqueArray.isNotEmpty()) {
        historyEventProcessor.onNext(
            ChannelEvent.Message.History.Addition(
                dataTypeKclass = typeBindData,
                subscriptionParam = null,
                data = tripleArray.map {
                    it.second
                }
            )
        )
    }

    // The amount of data from the event is less than the required amount, and no further data is needed.
    if (originDataArray.size < requireCount) {
        // An existing status keeps its base and only gains the flag; otherwise the newest received
        // entry becomes the base.
        cacheStatusMap[type] = cacheStatusMap[type]?.copy(differMax = true)
            ?: HistoryCacheStatus(base = originDataArray.lastOrNull()?.second, differMax = true)
        return
    }

    // The amount of data from the event is greater than the required amount, but the required amount exceeds the amount of unique data from the event,
    // so additional information is needed.
    if (uniqueArray.size < requireCount) {
        // For example, requireCount 20 with 12 new entries fetches 8 more.
        val needAmount = requireCount - uniqueArray.size
        val actualBase =  (uniqueArray.lastOrNull() ?: (0L to cacheBase))
        // Without new entries or a cached base there is no point to fetch from, so nothing is
        // requested.
        val base = actualBase.second ?: return
        val comparison = configuration.comparisonProvider.get(base)
        fetchRemaining(
            configuration = configuration,
            queryParam = param,
            base = base,
            comparison = comparison,
            fetchCount = needAmount
        )
    }
}
