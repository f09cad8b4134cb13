/*
 * Sends history once for a no-filter key. If the stored status exists and has not been sent, it
 * ensures a data manager for the configuration and schedules a history fetch with the status
 * param. It then records the status as sent.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.subscription.NoFilterKey
import com.privovio.additionalinformation.model.subscription.NoFilterSendStatus
import com.privovio.additionalinformation.model.subscription.SimpleCacheHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration

class NoFilterSendAction(
    private val sendStatus: NoFilterSendStatus?,
    private val key: NoFilterKey,
    private val handler: SimpleCacheHandler,
    private val configuration: SubscriptionConfiguration
) : () -> Unit {

    override fun invoke() {
        // A null status fails the comparison with false just as hasSend true does, so neither case
        // schedules anything.
        if (sendStatus?.hasSend == false) {
            handler.ensureDataManager(configuration)
            handler.scheduleHistoryFetch(
                configuration,
                sendStatus.param,
                false
            )
            // The map entry is replaced by a copy with hasSend true, and this instance's own
            // sendStatus field stays unchanged.
            handler.noFilterSendStatusMap[key] = sendStatus.copy(hasSend = true)
        }
    }
}
