/*
 * Applies a finished detail fetch to PostDetailViewModel. Success replaces the shown post detail.
 * On failure, _fetchDetailError is set only from the block that checkNonDefaultError receives.
 */
package app.community.postdetail

import com.privovio.community.page.postdetail.PostDetailViewModel
import com.privovio.community.variable.postdetail.PostDetail

class FetchDetailJob(private val viewModel: PostDetailViewModel, private val result: Result<PostDetail>) {
    fun execute() {
        val exception = result.exceptionOrNull()
        if (exception == null) {
            val postDetail = result.getOrNull()
            viewModel._postDetail.setValue(postDetail)
        } else {
            viewModel.checkNonDefaultError(exception) {
                viewModel._fetchDetailError.value = exception
            }
        }
    }
}
