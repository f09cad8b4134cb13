/*
 * Applies a finished reply-like request to PostDetailViewModel. Success replaces the post detail
 * but, unlike LikePostJob, leaves hasDoSomethingWithPost untouched. Failure goes through
 * checkNonDefaultError to _likeReplyError.
 */
package app.community.postdetail

import com.privovio.community.page.postdetail.PostDetailViewModel
import com.privovio.community.variable.postdetail.PostDetail

class LikeReplyJob(private val viewModel: PostDetailViewModel, private val result: Result<PostDetail>) {
    fun execute() {
        val exception = result.exceptionOrNull()
        if (exception == null) {
            val postDetail = result.getOrNull()
            viewModel._postDetail.setValue(postDetail)
        } else {
            viewModel.checkNonDefaultError(exception) {
                viewModel._likeReplyError.value = exception
            }
        }
    }
}
