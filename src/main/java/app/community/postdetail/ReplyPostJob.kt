/*
 * Applies a finished reply request to PostDetailViewModel. Success shows the updated post, reports
 * true, clears the attached images and flags the post as changed.
 */
package app.community.postdetail

import com.privovio.community.page.postdetail.PostDetailViewModel
import com.privovio.community.variable.postdetail.PostDetail

class ReplyPostJob(private val viewModel: PostDetailViewModel, private val result: Result<PostDetail>) {
    fun execute() {
        val exception = result.exceptionOrNull()
        if (exception == null) {
            val postDetail = result.getOrNull()
            viewModel._postDetail.setValue(postDetail)
            viewModel._replyResult.setValue(true)
            // Clears the images attached to the reply that was just sent.
            viewModel._images.setValue(emptyList())
            viewModel.hasDoSomethingWithPost = true
        } else {
            viewModel.checkNonDefaultError(exception) {
                // The false result and the error are both set inside the checkNonDefaultError
                // block, so _replyResult does not change if that block does not run.
                viewModel._replyResult.setValue(false)
                viewModel._replyPostError.value = exception
            }
        }
    }
}
