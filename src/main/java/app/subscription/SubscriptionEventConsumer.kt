/*
 * Keeps the manager's per-provider subscription registry in step with websocket subscribe and
 * unsubscribe acknowledgements, for one real-time configuration and one target KClass. Each
 * message is parsed into a ChannelEvent with the manager's JSON parser. A subscribe success that
 * the manager matches to this channel first passes any dependent classes to
 * dealWithSourceTransfer. It then records a SubscriberInfo under the event's providerId. An
 * unsubscribe success is matched through that recorded entry instead, runs the same transfer, and
 * removes the entry. Open and Closed events, and other ChannelEvent types, are ignored.
 */
package app.subscription

import com.privovio.additionalinformation.AdditionalInformationManager
import com.privovio.additionalinformation.ext.toChannelEvent
import com.privovio.additionalinformation.model.remote.WebSocketEvent
import com.privovio.additionalinformation.model.subscription.SubscriberInfo
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Consumer
import kotlin.reflect.KClass

internal class SubscriptionEventConsumer<T : Any>(
    private val manager: AdditionalInformationManager,
    private val configuration: SubscriptionConfiguration.RealTime,
    private val kClass: KClass<T>
): Consumer<WebSocketEvent> {

    override fun accept(webSocketEvent: WebSocketEvent) {
        when (webSocketEvent) {
            /**
             * 收到後端允許的Websocket資訊,須確認
             * 1. 是否是此ChannelEvent
             * 2. 處理相依kClass的來源轉換
             */
            is WebSocketEvent.Message -> {
                val channelEvent = webSocketEvent.toChannelEvent(manager.jsonParser)
                when (channelEvent) {
                    is ChannelEvent.Subscription.Subscribe.Success -> {
                        // The manager decides the match from the configured channel and the event.
                        // When it is false, nothing is transferred or recorded.
                        val isThisSubscribeChannel = manager.isSubscribeChannelBelongsToSubscribeEvent(configuration.subscribeChannel, channelEvent)
                        if (isThisSubscribeChannel) {
                            //從要需要訂閱kClass, 要檢查
                            val needKClasses = manager.kClassToNeedKClassesMap[kClass]
                            // Dependent classes are looked up by this consumer's kClass. A missing
                            // or empty entry skips the transfer but still records the subscriber.
                            if (!needKClasses.isNullOrEmpty()) {
                                manager.dealWithSourceTransfer(needKClasses, kClass, channelEvent)
                            }
                            // The entry is keyed by providerId because the unsubscribe branch
                            // finds its channel through that key. A repeated providerId overwrites
                            // the earlier entry.
                            manager.providerIdToSubscriberInfoMap[channelEvent.providerId] = SubscriberInfo(
                                kClass,
                                configuration.subscribeChannel,
                                channelEvent.value
                            )
                        }
                    }
                    is ChannelEvent.Subscription.Unsubscribe.Success -> {
                        //以providerId對應的訂閱資訊確認是否為此訂閱頻道
                        val subscriberInfo = manager.providerIdToSubscriberInfoMap[channelEvent.providerId]
                        // With no entry for the providerId, subscriberInfo is null, the comparison
                        // is false and the event is ignored.
                        val isThisSubscribeChannel = configuration.subscribeChannel == subscriberInfo?.base
                        if (isThisSubscribeChannel) {
                            //從要需要訂閱kClass, 要檢查
                            val needKClasses = manager.kClassToNeedKClassesMap[kClass]
                            if (!needKClasses.isNullOrEmpty()) {
                                //需要涵蓋移除
                                manager.dealWithSourceTransfer(needKClasses, kClass, channelEvent)
                            }
                            // The entry is removed only after the transfer, so a later unsubscribe
                            // for the same providerId no longer matches.
                            manager.providerIdToSubscriberInfoMap.remove(channelEvent.providerId)
                        }
                    }
                    else -> {}
                }
            }
            is WebSocketEvent.Open -> {}
            is WebSocketEvent.Closed -> {}
        }
    }
}
