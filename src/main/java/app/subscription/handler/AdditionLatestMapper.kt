/*
 * Turns each channel event into a Boolean-and-event pair, or into whatever the matching event data
 * manager returns, so a later step can tell which events count as the latest data.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.subscription.SimpleCacheHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function
import kotlin.reflect.KClass

/**
 * 確認是否是最新的資料換成boolean，並過濾掉舊資料。
 *
 * @param configuration [SubscriptionConfiguration.Additional]
 */
internal class AdditionLatestMapper(
    private val simpleCacheHandler: SimpleCacheHandler,
    configuration: SubscriptionConfiguration.Additional,
    private val dataClass: KClass<*>,
    private val historyParam: IHistoryParam,
    private val dataList: List<*>
) : Function<ChannelEvent, Any> {

    override fun apply(t: ChannelEvent): Any {
        return if (t is ChannelEvent.Message.History.Addition) {
            if (t.dataCollection.isEmpty()) {
                // An empty Addition is flagged false, so a history reply with no items is marked
                // as not latest.
                false to t
            } else {
                // When no manager is registered for t.kClass, a non-empty Addition is treated as
                // latest by default.
                simpleCacheHandler.eventDataManagerMap[t.kClass]
                    ?.isLatestData(t)
                    ?: (true to t)
            }
        } else {
            true to t
        }
    }

}
