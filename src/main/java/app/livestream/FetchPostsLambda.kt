/*
 * Applies a finished post fetch to the live-streaming view model, publishing the posts or the
 * error, then ending loading.
 */
package app.livestream

import com.privovio.community.page.livestream.LiveStreamingViewModel
import com.privovio.community.variable.forum.post.ForumPost

class FetchPostsLambda(
    private val viewModel: LiveStreamingViewModel,
    private val result: Result<List<ForumPost>>
) {
    fun invoke() {
        result
            .onSuccess { posts ->
                viewModel._showPosts.value = posts
            }
            .onFailure { throwable ->
                viewModel._fetchListError.value = throwable
            }
        // Runs after either branch, so loading also clears on failure.
        viewModel.mutableLoading.value = false
    }
}
