/*
 * Maps channel events to a Pair whose first element is a Boolean flag. For real-time history
 * events, the matching data manager supplies that flag.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.datamanager.BaseDataManager
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function

/**
 * @see BaseDataManager.isLatestData
 */
class LatestDataMapper8<T, R>(
    private val dataManagerHolder: DataManagerHolder
) : Function<T, R> {

    override fun apply(t: T): R {
        val event = t as ChannelEvent
        return when (event) {
            is ChannelEvent.Message.History.RealTime -> {
                // Looks up the data manager by the event's kClass. If none is registered or
                // isLatestData yields null, the result falls back to (true, event), the same as
                // for other events.
                val latest = (dataManagerHolder.eventDataManagerMap[event.kClass] as BaseDataManager?)?.isLatestData(event)
                (latest ?: (true to event)) as R
            }

            else -> {
                (true to event) as R
            }
        }
    }
}
