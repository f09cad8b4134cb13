/*
 * Applies a finished bookmark request to PostDetailViewModel. Success replaces the shown post
 * detail. Failure hands the exception to checkNonDefaultError, whose block publishes
 * _bookmarkPostError.
 */
package app.community.postdetail

import com.privovio.community.page.postdetail.PostDetailViewModel
import com.privovio.community.variable.postdetail.PostDetail

class BookmarkPostJob(private val viewModel: PostDetailViewModel, private val result: Result<PostDetail>) {
    fun execute() {
        val exception = result.exceptionOrNull()
        if (exception == null) {
            val postDetail = result.getOrNull()
            viewModel._postDetail.setValue(postDetail)
            // Records that the post was changed here; the like and reply jobs set the same flag.
            viewModel.hasDoSomethingWithPost = true
        } else {
            viewModel.checkNonDefaultError(exception) {
                viewModel._bookmarkPostError.value = exception
            }
        }
    }
}
