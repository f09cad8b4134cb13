/*
 * Reacts to subscription results for one real-time channel by updating the handler's
 * subscribe-channel map and, on success, starting history loading. Only Success and Failed events
 * with a blank value are acted on; a non-blank value or any other event type returns with no
 * change. Both branches write under the SubscriptionKey.forTypeAll key for the configured channel,
 * so a later result replaces an earlier one. Success stores a Subscribed state with an empty value
 * and the event's provider id, and Failed stores an Unsubscribe state with an empty value.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.remote.ISubscribeChannel
import com.privovio.additionalinformation.model.subscription.EventFlowKey
import com.privovio.additionalinformation.model.subscription.SimpleSubscriptionHandler
import com.privovio.additionalinformation.model.subscription.SubscribeChannel
import com.privovio.additionalinformation.model.subscription.SubscribeState
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.subscription.SubscriptionKey
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.additionalinformation.model.vo.LiquidationSignal
import io.reactivex.functions.Consumer

/**
 * 確認是否正確地訂閱，若成功則開始向伺服器取得歷史訊息。
 *
 */
internal class SubscribeResultConsumer(
    private val subscriptionHandler: SimpleSubscriptionHandler,
    private val realTimeConfiguration: SubscriptionConfiguration.RealTime,
    disabledHistory: Boolean,
    subscriberKey: EventFlowKey,
    private val subscribeChannel: ISubscribeChannel
) : Consumer<ChannelEvent> {

    override fun accept(t: ChannelEvent) {
        when (t) {
            is ChannelEvent.Subscription.Subscribe.Success -> {
                when {

                    t.value.isBlank() -> {
                        //create DataManager
                        if (realTimeConfiguration.kClass != LiquidationSignal::class) {
                            // For any class other than LiquidationSignal, the data manager is
                            // created first and history is requested after it. For
                            // LiquidationSignal neither step runs, but the channel map is still
                            // updated.
                            subscriptionHandler.createEventDataManager(realTimeConfiguration)
                            subscriptionHandler.fetchHistory(realTimeConfiguration)
                        }

                        //update local channelInfo
                        val key = SubscriptionKey.forTypeAll(realTimeConfiguration.subscribeChannel)
                        subscriptionHandler.subscribeChannelMap[key] = SubscribeChannel(
                            base = subscribeChannel,
                            subscribeState = SubscribeState.Subscribed(
                                value = "",
                                providerId = t.providerId
                            )
                        )
                    }

                    else -> {
                        return
                    }

                }  // end of when
            }

            is ChannelEvent.Subscription.Subscribe.Failed -> {
                when {

                    t.value.isBlank() -> {
                        val key = SubscriptionKey.forTypeAll(realTimeConfiguration.subscribeChannel)
                        // A failure creates no data manager and fetches no history; it only marks
                        // the channel as unsubscribed.
                        subscriptionHandler.subscribeChannelMap[key] = SubscribeChannel(
                            base = subscribeChannel,
                            subscribeState = SubscribeState.Unsubscribe(value = "")
                        )
                    }

                    else -> return

                }
            }

            else -> return
        }  // end of when
    }
}
