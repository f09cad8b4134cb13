package app.subscription.handler

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.subscription.SimpleCacheHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration

/**
 * Check or fetch other API data.
 *
 * @param target handler that checks or fetches the data
 * @param configuration subscription configuration
 * @param param Other API param.
 * @param triggerReason reason passed on to the check
 */
private class CheckOrFetchHistoryAction2(
    private val target: SimpleCacheHandler<Any>,
    private val configuration: SubscriptionConfiguration.Additional,
    private val param: IHistoryParam,
    private val triggerReason: String
) : () -> Unit {
    /**
     * The arguments are captured at construction, so each call repeats the same check as a
     * callback with no parameters.
     */
    override fun invoke() {
        target.checkOrFetchHistory(configuration, param, triggerReason)
    }
}
