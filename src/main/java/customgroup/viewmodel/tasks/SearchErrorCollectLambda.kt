/*
 * Passes an error caught while collecting search results on to the view model's handleError.
 */
package customgroup.viewmodel.tasks

import com.privovio.cunstomgroup.viewmodel.SearchViewModel

suspend fun SearchViewModel.onCollectError(t: Throwable) {
    handleError(t)
}
