/*
 * Maps real-time raw data into a Pair of success flag and output. Liquidation signals are parsed
 * item by item and always succeed. Any other raw data is judged by the event data manager
 * registered for the target class. A missing manager or a null verdict yields (false, the default
 * output), which PairSuccessFilter rejects.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.subscription.SimpleSubscriptionHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.additionalinformation.model.vo.LiquidationSignal
import io.reactivex.functions.Function
import kotlin.reflect.KClass

/**
 * map raw data to channel event.
 *
 * first : true for [LiquidationSignal] output, otherwise the result of the event data manager
 * or false with [ChannelEvent.Message.Output.DEFAULT]
 */
internal class RealTimeEventMapper<T : Any, R : Any>(
    private val subscriptionHandler: SimpleSubscriptionHandler,
    private val configuration: SubscriptionConfiguration.RealTime,
    private val targetKClass: KClass<*>
) : Function<T, R> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(t: T): R {
        val rawData = t as ChannelEvent.Message.RealTime.RawData
        // The match is on the exact runtime class, so only instances whose class is
        // LiquidationSignal itself take the parsing branch.
        return when (rawData::class) {
            LiquidationSignal::class -> {
                val parser = configuration.parser
                // Each element of dataCollection goes through the configuration's parser in order;
                // an empty collection gives an output with an empty list.
                val list = rawData.dataCollection.map { parse -> parser.parse(parse) }
                Pair(
                    true,
                    ChannelEvent.Message.Output(
                        kClass = LiquidationSignal::class,
                        data = list
                    )
                )
            }
            else -> {
                // The manager is looked up by the class given at construction, not by the raw
                // data's own class.
                val eventDataManager = subscriptionHandler.eventDataManagerMap[targetKClass]
                if (eventDataManager != null) {
                    val messages = eventDataManager.isLatestData(
                        event = rawData
                    )
                    if (messages != null) {
                        messages
                    } else {
                        Pair(
                            false,
                            ChannelEvent.Message.Output.DEFAULT
                        )
                    }
                } else {
                    Pair(
                        false,
                        ChannelEvent.Message.Output.DEFAULT
                    )
                }
            }
        } as R
    }
}
