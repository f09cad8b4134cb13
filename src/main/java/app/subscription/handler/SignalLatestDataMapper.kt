/*
 * Maps each raw real-time message to the result of the event data manager registered for the
 * configuration's class. When no manager is registered, the result is false paired with the
 * default output event, so the message is marked as not latest.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.subscription.SignalSubscriptionHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function

/**
 * 確認是否收到的是最新資料換成boolean，並過濾掉舊資料。
 *
 * @property signalHandler [SignalSubscriptionHandler]
 */
internal class SignalLatestDataMapper(
    private val signalHandler: SignalSubscriptionHandler,
    private val realTimeConfiguration: SubscriptionConfiguration.RealTime
) : Function<ChannelEvent.Message.RealTime.RawData, Any> {

    override fun apply(t: ChannelEvent.Message.RealTime.RawData): Any {
        return signalHandler.eventDataManagerMap[realTimeConfiguration.kClass]
            ?.isLatestData(t)
            ?: (false to ChannelEvent.Message.Output.DEFAULT)
    }

}
