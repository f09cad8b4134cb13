/*
 * Maps a cache reference to a pair of whether the cached base data is the latest and the output
 * event to emit. When it is latest and fetching was requested, a history load is launched on the
 * handler's IO scope without being awaited, so the pair returns at once.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.datamanager.BaseDataManager
import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.subscription.MultipleCacheHandler
import com.privovio.additionalinformation.model.subscription.Reference
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function
import kotlinx.coroutines.launch

internal class LatestDataChecker(
    private val needsFetch: Boolean,
    private val handler: MultipleCacheHandler,
    private val configuration: SubscriptionConfiguration,
    private val map: Map<IHistoryParam, IHistoryParam>
) : Function<Reference, Pair<Boolean, ChannelEvent.Message.Output>> {
    override fun apply(reference: Reference): Pair<Boolean, ChannelEvent.Message.Output> {
        return when (reference) {
            is Reference.Base -> {
                // A missing data manager for the class yields (false, DEFAULT), which also keeps
                // the history load from starting.
                val output = (handler.eventDataManagerMap[configuration.kClass] as BaseDataManager?)
                    ?.isLatestData(reference.base)
                    ?: Pair(false, ChannelEvent.Message.Output.DEFAULT)
                if (output.first && needsFetch) {
                    handler.ioScope.launch {
                        LoadHistoryCoroutine(handler, configuration, map).load(reference.base)
                    }
                }
                output
            }
        }
    }
}
