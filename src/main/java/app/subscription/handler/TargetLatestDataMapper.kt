/*
 * Maps a real-time raw data event to a (Boolean, payload) pair taken from the data manager
 * registered for the configuration's class. The input must be RawData or the cast throws. If no
 * manager is registered, or the manager returns null, the result falls back to false paired with
 * Output.DEFAULT.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.datamanager.BaseDataManager
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.subscription.TargetSubscriptionHandler
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function

/**
 * 是否為最新資料
 * @param handler 實時資料handler
 * @param configuration 實時資料設定
 */
internal class TargetLatestDataMapper(
    private val handler: TargetSubscriptionHandler,
    private val configuration: SubscriptionConfiguration.RealTime
) : Function<Any, Any> {

    override fun apply(t: Any): Any {
        val rawData: ChannelEvent.Message.RealTime.RawData =
            t as ChannelEvent.Message.RealTime.RawData
        val dataManager: BaseDataManager? =
            handler.eventDataManagerMap[configuration.kClass] as BaseDataManager?
        val pair: Pair<*, *>? = dataManager?.isLatestData(rawData)
        // For example, a missing manager makes dataManager null, so pair is null and the default
        // pair below is returned.
        if (pair != null) return pair
        return false to ChannelEvent.Message.Output.DEFAULT
    }
}
