/*
 * Reacts to subscribe results for one real-time configuration by recording each key's state in the
 * handler's subscribe channel map. A success creates the event data manager, requests history for
 * the returned key, then marks the channel Subscribed with its provider id; a failure marks it
 * Unsubscribe. Events with a blank key, and any other event type, change nothing.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.subscription.EventFlowKey
import com.privovio.additionalinformation.model.subscription.SignalSubscriptionHandler
import com.privovio.additionalinformation.model.subscription.SubscribeChannel
import com.privovio.additionalinformation.model.subscription.SubscribeState
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.subscription.SubscriptionKey
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Consumer

internal class SubscribeStateUpdater<T>(
    private val handler: SignalSubscriptionHandler,
    private val realTime: SubscriptionConfiguration.RealTime,
    private val params: Array<IHistoryParam>,
    key: EventFlowKey
) : Consumer<Any> {

    override fun accept(event: Any?) {
        when (val subscription = event as ChannelEvent) {
            is ChannelEvent.Subscription.Subscribe.Success -> {
                val subscribeKey = subscription.value
                val providerId = subscription.providerId
                if (subscribeKey.isNotBlank()) {
                    handler.createEventDataManager(realTime)
                    // History is requested only for the key carried by this event, not for the
                    // constructor params.
                    handler.fetchHistory(
                        realTime,
                        arrayOf(subscribeKey)
                    )
                    val targetKey = SubscriptionKey(realTime.subscribeChannel, subscribeKey)
                    // An existing entry keeps its other fields and only swaps its state; with no
                    // entry, a new SubscribeChannel is built for this channel. For example, a key
                    // held as Unsubscribe becomes Subscribed with the new provider id.
                    handler.subscribeChannelMap[targetKey] =
                        handler.subscribeChannelMap[targetKey]?.copy(
                            subscribeState = SubscribeState.Subscribed(
                                key = subscribeKey,
                                providerId = providerId
                            )
                        ) ?: SubscribeChannel(
                            subscribeChannel = realTime.subscribeChannel,
                            subscribeState = SubscribeState.Subscribed(
                                key = subscribeKey,
                                providerId = providerId
                            )
                        )
                }
            }
            is ChannelEvent.Subscription.Subscribe.Failed -> {
                val subscribeKey = subscription.value
                if (subscribeKey.isNotBlank()) {
                    val targetKey = SubscriptionKey(realTime.subscribeChannel, subscribeKey)
                    // Same merge as on success, but the state carries only the key and no provider
                    // id.
                    handler.subscribeChannelMap[targetKey] =
                        handler.subscribeChannelMap[targetKey]?.copy(
                            subscribeState = SubscribeState.Unsubscribe(
                                key = subscribeKey
                            )
                        ) ?: SubscribeChannel(
                            subscribeChannel = realTime.subscribeChannel,
                            subscribeState = SubscribeState.Unsubscribe(
                                key = subscribeKey
                            )
                        )
                }
            }
            else -> {

            }
        }
    }
}
