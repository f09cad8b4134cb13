/*
 * Keeps the shared subscribeChannelMap in step with the web socket connection. On open, it
 * resubscribes every channel whose state is Unsubscribe. On close, it resets every channel to
 * Unsubscribe, keeping its value, and then calls onCancel; message events do nothing here. So the
 * close path leaves exactly the entries that the next open will resubscribe.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.remote.WebSocketEvent
import com.privovio.additionalinformation.model.subscription.SubscribeState
import io.reactivex.functions.Consumer

class WebSocketEventConsumer<T>(
    private val handler: SubscriptionHandlerOwner
) : Consumer<T> {
    override fun accept(t: T) {
        // The cast throws ClassCastException if the stream emits anything other than a
        // WebSocketEvent.
        val webSocketEvent = t as WebSocketEvent
        when (webSocketEvent) {
            is WebSocketEvent.Open -> {
                // toList copies the values first, so changes to the map made by subscribe during
                // the loop do not disturb the iteration.
                handler.handler.subscribeChannelMap.values
                    .toList()
                    .forEach { subscribeChannel ->
                        val (channel, subscribeState) = subscribeChannel
                        // Channels already subscribing or subscribed are left alone, so an open
                        // event does not send a second subscribe for them.
                        when (subscribeState) {
                            is SubscribeState.Unsubscribe -> {
                                val param =
                                    (subscribeState).value

                                handler.handler.webSocketProvider
                                    .subscribe(channel, param)
                            }
                            else -> {
                            }
                        }
                    }
            }
            is WebSocketEvent.Closed -> {
                // mapValues builds a new map. For example, an entry k mapped to Subscribed with
                // value v becomes k mapped to Unsubscribe with value v, and the provider id is not
                // carried over.
                handler.handler.subscribeChannelMap
                    .mapValues { (_, subscribeChannel) ->

                        val unsubscribeState = when (val subscribeState =
                            subscribeChannel.subscribeState) {
                            is SubscribeState.Unsubscribe -> {
                                subscribeState
                            }
                            is SubscribeState.DoingSubscribe -> {
                                SubscribeState.Unsubscribe(
                                    value = subscribeState.value
                                )
                            }
                            is SubscribeState.Subscribed -> {
                                SubscribeState.Unsubscribe(
                                    value = subscribeState.value
                                )
                            }
                        }
                        subscribeChannel.copy(
                            subscribeState = unsubscribeState
                        )
                    }
                    .let {
                        // Clearing and refilling the same map object, instead of replacing it,
                        // means any other holder of this map instance sees the new states.
                        handler.handler.subscribeChannelMap
                            .clear()

                        handler.handler.subscribeChannelMap
                            .putAll(it)
                    }

                // onCancel runs only after every state has been reset, so anything it reads finds
                // every channel as Unsubscribe.
                handler.handler.onCancel()
            }
            is WebSocketEvent.Message -> {
            }
        }
    }
}
