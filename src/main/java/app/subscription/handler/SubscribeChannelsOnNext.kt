package app.subscription.handler

import com.privovio.additionalinformation.model.subscription.EventFlowKey
import io.reactivex.functions.Consumer
import com.privovio.additionalinformation.model.vo.ChannelEvent

/**
 * Handles what an opened channel brings: records the subscribe result, then hands on the events
 * that the class's data manager finds new.
 */
class SubscribeChannelsOnNext(private val lambda: SubscribeChannelsLambda) : Consumer<ChannelEvent> {
    override fun accept(event: ChannelEvent) {
        val context = lambda.context
        val configuration = context.configuration
        SubscribeResultConsumer(
            context.handler, configuration, context.isLiquidationSignal,
            EventFlowKey(configuration), configuration.subscribeChannel
        ).accept(event)
        val manager = context.handler.eventDataManagerMap[context.key]
        if (event is ChannelEvent.Message && manager != null) {
            val (isLatest, latest) = manager.isLatestData(event)
            if (isLatest) context.handler.channelEventProcessor.onNext(latest)
        } else {
            context.handler.channelEventProcessor.onNext(event)
        }
    }
}
