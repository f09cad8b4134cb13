/*
 * Suspend lambda, run in a coroutine scope, that sends a FetchAccessUrlIntent carrying the stored
 * URL to the fragment's view model.
 */
package app.accessweb.fetch

import com.privovio.dalbetix.view.accessweb.AccessWebIntent
import com.privovio.dalbetix.view.accessweb.WebFragment
import kotlinx.coroutines.CoroutineScope

class FetchAccessUrlLambda(
    private val fragment: WebFragment,
    private val webUrl: String
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        fragment.webViewModel.accessWebIntent.send(
            AccessWebIntent.FetchAccessUrlIntent(webUrl)
        )
    }
}
