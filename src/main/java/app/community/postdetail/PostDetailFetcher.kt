/*
 * Applies a post-detail fetch result to the view model. On success it replaces the stored detail,
 * but only when one already exists. On failure it goes to the view model's error check, with a
 * block that records it as the user-rank error.
 */
package app.community.postdetail

import com.privovio.community.page.postdetail.PostDetailViewModel
import com.privovio.community.variable.postdetail.PostDetail

/**
 * 處理取得 PostDetail result 操作
 */
internal class PostDetailFetcher(private val viewModel: PostDetailViewModel) {

    //region 處理 result
    fun handleResult(result: Result<PostDetail>) {
        result.onSuccess {
            if (viewModel.postDetail.value != null) {
                viewModel._postDetail.value = it
                return
            }
        }.onFailure { t ->
            viewModel.checkNonDefaultError(t) {
                // 取得UserRank失敗
                viewModel._updateUserRankError.value = t
            }
        }
    }
    //endregion
}
