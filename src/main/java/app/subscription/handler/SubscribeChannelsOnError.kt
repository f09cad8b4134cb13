package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Consumer

/**
 * An opened channel failed: its subscribers get the error, and the channel is dropped so the
 * next subscription opens it again.
 */
class SubscribeChannelsOnError(private val lambda: SubscribeChannelsLambda) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        val context = lambda.context
        context.handler.channelEventProcessor.onNext(ChannelEvent.Error(context.key, throwable))
        context.handler.removeDisposable(context.key)
    }
}
