/*
 * Reads cached real-time rows for a configuration from the DAO. It extracts their values on the
 * operator dispatcher and publishes them as a single history event to the handler's history
 * processor.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.subscription.SimpleSubscriptionHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import java.util.Calendar
import kotlinx.coroutines.withContext

suspend fun SimpleSubscriptionHandler.loadRealTimeHistory(
    configuration: SubscriptionConfiguration.RealTime,
    nowTime: Calendar
) {
    /*DAO query*/
    val cacheList = additionDao
        .getAll(
            configuration.dataType,
            nowTime.timeInMillis,
            configuration.version
        )
    // Extraction runs on operatorDispatcher. An empty query result still emits one event carrying
    // an empty list.
    val list = withContext(operatorDispatcher) {
        cacheList.map {
            it.value
        }
    }
    /**
     * 資料庫撈出的歷史資料統一用 [ChannelEvent.Message.History.RealTime] 包裹
     */
    historyEventProcessor.onNext(
        ChannelEvent.Message.History.RealTime(
            kClass = configuration.kClass,
            value = list
        )
    )
}
