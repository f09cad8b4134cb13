/*
 * Loads cached addition records for the configured data type and version, picks the one whose
 * parsed value targets the given parameter, and pushes it into the handler's history event
 * processor as a real-time history event. The DAO query runs in the caller's context, while
 * parsing and matching run on the handler's operator dispatcher.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.subscription.TargetSubscriptionHandler
import com.privovio.additionalinformation.model.vo.ChannelEvent
import kotlinx.coroutines.withContext
import java.util.Calendar

/**
 * function that loads the cached history of the target and emits it to the history event processor.
 */
internal class HistoryLoadLambda(
    private val handler: TargetSubscriptionHandler,
    private val configuration: SubscriptionConfiguration.RealTime,
    private val nowTime: Calendar,
    private val param: String
) {

    suspend operator fun invoke() {

        val historyList = handler.additionDao.getAll(
            dataType = configuration.dataType,
            updateTime = nowTime.timeInMillis,
            version = configuration.version
        )

        // emit the cached history of the target
        val historyData = withContext(handler.operatorDispatcher) {
            configuration.run {
                historyList
                    .firstOrNull {
                        // The first record whose parsed target equals param wins; when none
                        // matches, an empty list is used, so an event is still emitted with a
                        // single empty entry.
                        targetFinder.getTarget(parser.parse(it.value)) == param
                    }
                    ?.value
                    ?: listOf()
            }
        }
        handler.historyEventProcessor.onNext(
            ChannelEvent.Message.History.RealTime(
                kClass = configuration.kClass,
                messageList = listOf(historyData)
            )
        )
    }
}
