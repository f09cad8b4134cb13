package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.Flowable
import kotlin.reflect.KClass

/**
 * What [com.privovio.additionalinformation.AdditionalInformationManager] asks of each handler.
 */
abstract class SubscriptionHandlerBase {
    /** Every event the handler hands out, for the manager to pass on to referencing classes. */
    abstract val outputFlow: Flowable<ChannelEvent>

    /**
     * The events of [klass], index i of [params] going with index i of [klass].
     */
    abstract fun getChannel(
        klass: Array<KClass<*>>,
        params: Array<Array<IHistoryParam>>
    ): Flowable<ChannelEvent>

    /** The websocket closed. */
    open fun onReceiveClose() = Unit

    /** [sourceKClass], which [needKClass] needs, was subscribed. */
    open fun onReceiveSubscribe(
        needKClass: KClass<*>,
        sourceKClass: KClass<*>,
        subscription: ChannelEvent.Subscription.Subscribe.Success
    ) = Unit

    /** [sourceKClass], which [needKClass] needs, was unsubscribed. */
    open fun onReceiveUnsubscribe(
        needKClass: KClass<*>,
        sourceKClass: KClass<*>,
        unSubscription: ChannelEvent.Subscription.Unsubscribe.Success
    ) = Unit
}
