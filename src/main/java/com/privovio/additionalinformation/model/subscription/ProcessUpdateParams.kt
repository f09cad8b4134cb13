/*
 * Applies a batch of update params by running a HistoryCacheUpdateTask for each one as the
 * withContext block on the handler's operator dispatcher.
 */
package com.privovio.additionalinformation.model.subscription

import app.subscription.handler.HistoryCacheUpdateTask
import com.privovio.additionalinformation.model.remote.Recover
import com.privovio.additionalinformation.model.remote.UpdateParam
import kotlinx.coroutines.withContext

internal class ProcessUpdateParams(
    private val paramArray: Array<UpdateParam>,
    private val configuration: SubscriptionConfiguration.Additional.History,
    private val recover: Recover.History,
    private val handler : HistoryCacheHandler,
    private val params : Array<Array<UpdateParam>>
) {

    suspend fun process() {
        // withContext suspends inside forEach, so the tasks run strictly in array order, each
        // finishing before the next starts; an empty array does nothing.
        paramArray.forEach { updateParam ->
            withContext(
                handler.operatorDispatcher,
                HistoryCacheUpdateTask(
                    handler = handler,
                    configuration = configuration,
                    param = updateParam,
                    recover = recover
                )
            )
        }
    }

}
