/*
 * Refreshes one additional subscription repeatedly until its coroutine scope is cancelled. Each
 * round asks the SimpleCacheHandler whether the cache strategy changed, then either reloads cached
 * history or fetches fresh history, and then waits for the polling interval.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.subscription.SimpleCacheHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.util.CalendarUtil
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.cachePollingLoop(
    handler: SimpleCacheHandler,
    configuration: SubscriptionConfiguration.Additional,
    processingSteps: List<Any>,
    param: IHistoryParam,
    pollingInterval: Long
) {
    while (isActive) {
        val todayTime = CalendarUtil.getTaiwanTime()
        val saveSuffix = handler.getSaveSuffix(configuration, processingSteps)
        // The save suffix and the current time are taken anew each round, so the strategy check
        // always uses the present clock.
        val isChanged = handler.checkCacheStrategy(saveSuffix, configuration, todayTime)
        if (isChanged) {
            handler.loadCachedHistory(configuration, param, todayTime)
        } else {
            handler.fetchHistory(configuration, param)
        }

        val nextTaskDelaySec: Long = pollingInterval
        // The interval is in seconds, so a value of 30 becomes a 30000 ms delay. Because delay is
        // cancellable, cancellation also ends the loop here.
        delay(TimeUnit.SECONDS.toMillis(nextTaskDelaySec))
    }
}
