/*
 * Applies a finished photo fetch to PhotoViewModel. Success publishes the pairs and clears the
 * loading flag. Failure publishes only the exception and leaves the loading flag as it is.
 */
package app.community.photo

import com.privovio.community.page.photo.PhotoViewModel

internal class FetchPhotosJob(private val viewModel: PhotoViewModel, private val result: Result<List<Pair<Int, String>>>) {
    fun execute() {
        val exception = result.exceptionOrNull()
        if (exception == null) {
            val list = result.getOrNull()
            viewModel._showPhotos.value = list
            viewModel._isLoading.value = false
        } else {
            viewModel._fetchPhotosError.value = exception
        }
    }
}
