/*
 * Drains a channel of stats results into the detail view model until it closes, publishing the
 * count and messages, or the error.
 */
package app.livestream.detail

import com.privovio.community.page.livestream.detail.LiveStreamDetailViewModel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach

class CollectStatsLambda(
    private val viewModel: LiveStreamDetailViewModel,
    private val receiveChannel: ReceiveChannel<Result<Pair<Int, List<ForumMessage>>>>
) {
    suspend fun invoke() {
        receiveChannel.consumeEach {
            // On success, the view model's scroll-to-top action queue is paired with the message
            // list, so observers get both in one value.
            it.fold(
                onSuccess = { result ->
                    viewModel._onlineMemberCount.value = result.first
                    viewModel._showMessages.value =
                        viewModel.scrollToTopActionQueue to result.second
                },
                onFailure = { error ->
                    viewModel._fetchLatestError.value = error
                }
            )
        }
    }
}
