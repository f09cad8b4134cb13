/*
 * Decides for each channel event whether it belongs to an addition subscription, by wrapping the
 * additional configuration and the action list into an addition redirect parameter and asking the
 * cache handler's redirection handler.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.subscription.RedirectParam
import com.privovio.additionalinformation.model.subscription.SimpleCacheHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Predicate
import kotlin.reflect.KClass

internal class AdditionEventFilter(
    private val handler: SimpleCacheHandler,
    private val additional: SubscriptionConfiguration.Additional,
    private val kClass: KClass<*>,
    private val param: IHistoryParam,
    private val list: List<*>
): Predicate<ChannelEvent> {
    /**
     * A fresh redirect parameter is built on every call, so the result depends only on the event,
     * the additional configuration and the list.
     */
    override fun test(event: ChannelEvent): Boolean {
        val redirectParam = RedirectParam.Addition(
            configuration = additional,
            additionActions = list
        )
        return handler.redirectionHandler.belongsTo(
            channelEvent = event,
            redirectParam = redirectParam
        )
    }
}
