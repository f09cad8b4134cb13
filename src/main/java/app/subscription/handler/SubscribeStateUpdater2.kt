/*
 * Consumes subscription results and records them in the handler's subscribe channel map, keyed by
 * the configured channel plus the subscribed value. A successful subscribe first creates the event
 * data manager, then requests history for the value, and finally marks the entry Subscribed with
 * its provider id. A failed subscribe marks the entry Unsubscribe. Results with a blank value, and
 * every other event type, change nothing.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.subscription.EventFlowKey
import com.privovio.additionalinformation.model.subscription.MultipleSubscriptionHandler
import com.privovio.additionalinformation.model.subscription.SubscribeChannel
import com.privovio.additionalinformation.model.subscription.SubscribeState
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.subscription.SubscriptionKey
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Consumer

internal  class SubscribeStateUpdater2<T : Any>(
    private val subscriptionHandler: MultipleSubscriptionHandler,
    private val configuration: SubscriptionConfiguration.RealTime,
    private val historyParams: Array<IHistoryParam>,
    key: EventFlowKey
) : Consumer<T> {

    override fun accept(t: T) {
        when (val success = t as ChannelEvent) {
            is ChannelEvent.Subscription.Subscribe.Success -> {
                // For example, Success with value "abc" and no existing entry stores a new
                // SubscribeChannel for the configured channel with Subscribed("abc", providerId).
                // A value made only of spaces is skipped entirely.
                if (success.value.isNotBlank()) {
                    // The data manager is created before fetchHistory is called, so it already
                    // exists when history is requested.
                    subscriptionHandler.createEventDataManager(
                        configuration = configuration
                    )
                    subscriptionHandler.fetchHistory(configuration, success.value)
                    val subscriptionKey = SubscriptionKey(
                        channel = configuration.subscribeChannel,
                        value = success.value
                    )
                    val channel = subscriptionHandler.subscribeChannelMap[subscriptionKey]
                    // Copying an existing entry keeps its other fields and replaces only the
                    // state; without an entry, a fresh SubscribeChannel is built.
                    val subscribeChannel = channel?.copy(
                        subscribeState = SubscribeState.Subscribed(
                            topic = success.value,
                            providerId = success.providerId
                        )
                    ) ?: SubscribeChannel(
                        channel = configuration.subscribeChannel,
                        subscribeState = SubscribeState.Subscribed(
                            topic = success.value,
                            providerId = success.providerId
                        )
                    )
                    subscriptionHandler.subscribeChannelMap[subscriptionKey] =
                        subscribeChannel
                }
            }
            is ChannelEvent.Subscription.Subscribe.Failed -> {
                if (success.value.isNotBlank()) {
                    val subscriptionKey = SubscriptionKey(
                        channel = configuration.subscribeChannel,
                        value = success.value
                    )
                    val channel = subscriptionHandler.subscribeChannelMap[subscriptionKey]
                    // A failure after an earlier success overwrites the Subscribed state for the
                    // same key with Unsubscribe, again keeping the entry's other fields.
                    val subscribeChannel = channel?.copy(
                        subscribeState = SubscribeState.Unsubscribe(
                            topic = success.value
                        )
                    ) ?: SubscribeChannel(
                        channel = configuration.subscribeChannel,
                        subscribeState = SubscribeState.Unsubscribe(
                            topic = success.value
                        )
                    )
                    subscriptionHandler.subscribeChannelMap[subscriptionKey] =
                        subscribeChannel
                }
            }
            else -> {
            }
        }
    }
}
