/*
 * A suspending step that builds a HistoryCacheSaveLambda from the owning ReferenceLoadFunction's
 * handler, configuration, class and map, and runs it on the handler's I/O dispatcher.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.subscription.Reference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class LoadHistoryCoroutine(
    private val owner: ReferenceLoadFunction<*, *>,
    private val reference: Reference
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val handler = owner.handler
        val kClass = owner.configuration.kClass
        val configuration = owner.configuration
        // The cast requires a Reference.Base; any other Reference subtype throws
        // ClassCastException here.
        val reference = (reference as Reference.Base).base
        val map = owner.map
        // withContext suspends until the save lambda returns, so the caller resumes only after the
        // save finishes.
        HistoryCacheSaveLambda(
            handler,
            configuration,
            kClass,
            reference,
            map
        ).let { load ->
            withContext(handler.ioDispatcher) { load() }
        }
    }
}
