/*
 * Requests other-query rows for one additional subscription, using the recover settings taken from
 * the configuration. On failure it pushes an error event to historyEventProcessor. On success it
 * first saves the rows and then pushes an addition event that carries them. Both events are keyed
 * by the configuration's kClass.
 */
package app.subscription.handler

import com.privovio.additionalinformation.ext.asRequestSteps
import com.privovio.additionalinformation.model.remote.Api
import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.remote.Recover
import com.privovio.additionalinformation.model.subscription.OtherQueryCacheHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * Fetch other API data from remote and save to cache, then emit it to the history event processor.
 *
 * @receiver [OtherQueryCacheHandler]
 *
 * @param configuration use get recover data
 * @param param [IHistoryParam]
 */
internal suspend fun OtherQueryCacheHandler.fetchOtherQuery(
    configuration: SubscriptionConfiguration.Additional,
    param: IHistoryParam
) {
    // A configuration whose recover is not Recover.OtherQuery ends the call here, with no request
    // and no event.
    val recover = configuration.recover as? Recover.OtherQuery ?: return
    webImpl.getOtherQuery(
        requestType = recover.requestType,
        responseType = recover.responseType,
        columns = recover.columns,
        api = param.getParam(Api.OtherQuery.Normal),
        processingSteps = param.processingSteps.asRequestSteps()
    ).onFailure {
        historyEventProcessor.onNext(ChannelEvent.Error(configuration.kClass, it))
    }.onSuccess {
        // NonCancellable keeps the cache write from being cut off if the calling coroutine is
        // cancelled.
        withContext(ioDispatcher + NonCancellable) {
            saveHistory(it, configuration, param)
        }
        // This event is emitted only after saveHistory has returned.
        historyEventProcessor.onNext(
            ChannelEvent.Message.History.Addition(
                kClass = configuration.kClass,
                param = param,
                data = it
            )
        )
    }
}
