/*
 * Fetches history for an additional-information configuration whose recover setting is
 * Recover.Multiple and publishes the outcome on the handler's history event processor. fetch calls
 * getMultiple with the recover columns and key name path, the parameter built for Api.Multiple and
 * the parameter's processing steps. On success the list is cast to List<T>, saved through
 * HistorySaver and then sent as a History.Addition event. A failure is sent as a
 * ChannelEvent.Error carrying the throwable.
 */
package app.subscription.handler

import com.privovio.additionalinformation.ext.asRequestSteps
import com.privovio.additionalinformation.model.remote.Api
import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.remote.Recover
import com.privovio.additionalinformation.model.subscription.MultipleCacheHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal class MultipleHistoryFetcher<T : Any>(
    private val handler: MultipleCacheHandler,
    private val configuration: SubscriptionConfiguration.Additional,
    private val param: IHistoryParam
) {

    suspend fun fetch() {
        val recover = configuration.recover
        // Any other recover type ends the call with no request and no event.
        if (recover !is Recover.Multiple) return

        val result = handler.webImpl.getMultiple(
            configuration.dataType,
            recover.columns,
            recover.keyNamePath,
            param.getParam(Api.Multiple),
            param.processingSteps.asRequestSteps()
        )
        result.onSuccess { value ->
            val historyDataList: List<T> = value as List<T>
            // save history data
            withContext(handler.ioDispatcher + NonCancellable) {
                // The surrounding NonCancellable IO context lets this save finish even if the
                // caller is cancelled, and the Addition event below is only emitted after it
                // returns.
                HistorySaver(historyDataList).save()
            }
            handler.historyEventProcessor.onNext(
                ChannelEvent.Message.History.Addition(
                    kClass = configuration.kClass,
                    param = param,
                    dataCollection = historyDataList
                )
            )
        }.onFailure { throwable ->
            handler.historyEventProcessor.onNext(
                ChannelEvent.Error(
                    kClass = configuration.kClass,
                    throwable = throwable
                )
            )
        }
    }

    inner class HistorySaver(
        private val historyDataList: List<T>
    ) {
        suspend fun save() {
            val calendar = withContext(handler.operatorDispatcher) {
                fetchCalendar(
                    handler,
                    configuration
                )
            }
            // The calendar is fetched even for an empty list, but an empty list skips both cache
            // writes; otherwise the same calendar times both the local strategy entry and the
            // cache entry.
            if (historyDataList.isNotEmpty()) {
                // save to cache
                val suffix = handler.getSuffix(configuration, param)
                handler.saveToLocalStrategy(
                    calendar,
                    suffix,
                    configuration.kClass,
                    configuration.version
                )
                handler.saveToAdditionCache(
                    historyDataList,
                    suffix,
                    configuration.kClass,
                    calendar.timeInMillis,
                    configuration.version
                )
            }
        }
    }
}
