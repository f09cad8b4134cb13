/*
 * Saves the mapper's history map into the history cache by running a HistoryCacheSaveLambda on the
 * handler's IO dispatcher, suspending the caller until it returns.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.subscription.Reference
import kotlinx.coroutines.withContext

internal class LoadHistoryLambda(
    private val mapper: LatestDataMapper2<*, *>,
    private val reference: Reference
) {

    suspend operator fun invoke() {
        with(mapper) {
            val kClass = history.kClass
            // The reference must be a Reference.Base, and any other subtype makes this cast throw
            // ClassCastException.
            val base = (reference as Reference.Base).base
            withContext(handler.ioDispatcher) {
                HistoryCacheSaveLambda(handler, history, kClass, base, map).invoke()
            }
        }
    }
}
