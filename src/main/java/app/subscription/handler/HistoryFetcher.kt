/*
 * Fetches history records for one Additional subscription from the remote target endpoint, caches
 * them, then announces them. fetch builds the request from the Recover.Target settings and the
 * params, and pushes either an Error or a History.Addition event to the handler's history event
 * processor. On success the nested saver writes to local storage before the Addition event is
 * sent, so listeners hear of the data only after the save step ends.
 */
package app.subscription.handler

import com.privovio.additionalinformation.ext.asRequestSteps
import com.privovio.additionalinformation.model.local.CacheStrategy
import com.privovio.additionalinformation.model.remote.Api
import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.remote.Recover
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.subscription.TargetCacheHandler
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.additionalinformation.util.CalendarUtil
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal class HistoryFetcher(
    private val handler: TargetCacheHandler,
    private val configuration: SubscriptionConfiguration.Additional,
    private val params: Array<out IHistoryParam>
) {
    suspend fun fetch() {
        // Any strategy other than CacheStrategy.Non turns caching on; this flag only decides
        // whether the saver writes, never whether data is fetched.
        val isNeedToCache = configuration.cacheStrategy !is CacheStrategy.Non
        // Without Target recovery settings there is nothing to request, so fetch ends silently
        // without emitting any event.
        val recover = configuration.recover as? Recover.Target ?: return
        // Only the first param's processing steps are sent; with no params the steps are empty.
        val processingSteps = params.firstOrNull()?.processingSteps.orEmpty()
        // Each param contributes its Api.Target form, and the whole list is serialized into one
        // JSON filter.
        val result = handler.webImpl.getTarget(
            dataType = configuration.dataType,
            columns = recover.columns,
            keyNamePath = recover.keyNamePath,
            filterJson = handler.jsonParser
                .toJson(params.map { param -> param.getParam(Api.Target) }),
            processSteps = processingSteps.asRequestSteps()
        )
        result.onFailure { error ->
            handler.historyEventProcessor.onNext(
                ChannelEvent.Error(
                    className = configuration.kClass,
                    error = error
                )
            )
        }.onSuccess { historyDataList ->
            withContext(handler.ioDispatcher + NonCancellable) {
                // NonCancellable lets the cache write finish even if the calling coroutine is
                // cancelled mid-save.
                HistoryCacheSaver(historyDataList, isNeedToCache).save()
            }
            handler.historyEventProcessor.onNext(
                ChannelEvent.Message.History.Addition(
                    className = configuration.kClass,
                    null,
                    historyDataList = historyDataList
                )
            )
        }
    }

    private inner class HistoryCacheSaver(
        private val historyDataList: List<Any>,
        private val isNeedToCache: Boolean
    ) {
        suspend fun save() {
            val calendar = withContext(handler.operatorDispatcher) {
                handler.cacheTimeCalculator.getExpiredTime(
                    CalendarUtil.taiwanTime,
                    configuration.cacheStrategy
                )
            }
            // The expiry is computed before this check, so it runs even when nothing is saved; an
            // empty list or the Non strategy skips both writes.
            if (historyDataList.isEmpty() || isNeedToCache.not()) return
            val suffix = handler.getSaveSuffix(configuration, params)
            // Both writes use the same suffix and expiry, so the stored strategy and the cached
            // records are keyed alike.
            handler.saveToLocalStrategy(
                calendar = calendar,
                suffix = suffix,
                kClass = configuration.kClass,
                version = configuration.version
            )
            handler.saveToAdditionCache(
                historyDataList = historyDataList,
                suffix = suffix,
                kClass = configuration.kClass,
                expiredTime = calendar.timeInMillis,
                version = configuration.version
            )
        }
    }
}
