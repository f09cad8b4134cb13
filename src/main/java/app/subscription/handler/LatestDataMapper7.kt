/*
 * Maps a real-time raw event to a flag and output pair by asking the data manager registered under
 * the configuration's class whether the event is the latest.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.datamanager.BaseDataManager
import com.privovio.additionalinformation.model.subscription.MultipleSubscriptionHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function
import kotlin.Pair

/**
     * 判斷當前資料是否為最新資料
     */
    private class LatestDataMapper7(
        private val handler: MultipleSubscriptionHandler,
        private val time: SubscriptionConfiguration.RealTime
    ) :
        Function<ChannelEvent.Message.RealTime.RawData, Pair<Boolean, ChannelEvent.Message.Output>> {
        override fun apply(t: ChannelEvent.Message.RealTime.RawData): Pair<Boolean, ChannelEvent.Message.Output> {
            // With no manager for that class the result is false with the default output; a stored
            // value that is not a BaseDataManager fails the cast with ClassCastException.
            return ((handler.eventDataManagerMap[time.kClass] as BaseDataManager?)
                ?.isLatestData(t)
                ?: Pair(
                    first = false,
                    second = ChannelEvent.Message.Output.DEFAULT
                ))
        }
    }
