/*
 * Runs after a rejected remote like was recorded locally with isSuccess false. Success requests
 * the cached page through the original block. Failure forwards the local write's own error to
 * block.
 */
package com.privovio.community.model.forum

import com.privovio.community.variable.forum.CommunityForumPage

class LikePostSuccessLambda(
    private val likeArticleLambda: LikeArticleLambda
) {
    suspend operator fun invoke(result: Result<Boolean>) {
        if (result.isSuccess) {
            likeArticleLambda.likePostLambda.repository.localDataSource.getCacheForumPage(
                block = likeArticleLambda.likePostLambda.block
            )
        } else {
            // A Result that is not a success always holds an exception, so exceptionOrNull returns
            // non-null in this branch.
            val failureResponse = Result.failure<CommunityForumPage>(result.exceptionOrNull()!!)
            likeArticleLambda.likePostLambda.block(failureResponse)
        }
    }
}
