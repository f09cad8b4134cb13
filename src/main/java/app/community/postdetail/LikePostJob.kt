/*
 * Applies a finished like request to PostDetailViewModel. Success replaces the shown post detail
 * and flags the post as changed. Failure goes through checkNonDefaultError to _likePostError.
 */
package app.community.postdetail

import com.privovio.community.page.postdetail.PostDetailViewModel
import com.privovio.community.variable.postdetail.PostDetail

class LikePostJob(private val viewModel: PostDetailViewModel, private val result: Result<PostDetail>) {
    fun execute() {
        val exception = result.exceptionOrNull()
        if (exception == null) {
            val postDetail = result.getOrNull()
            viewModel._postDetail.setValue(postDetail)
            // Same flag as the bookmark and reply jobs.
            viewModel.hasDoSomethingWithPost = true
        } else {
            viewModel.checkNonDefaultError(exception) {
                viewModel._likePostError.value = exception
            }
        }
    }
}
