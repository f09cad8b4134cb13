/*
 * Runs after a remote like call threw and the like was then recorded locally with isSuccess false.
 * If that local write succeeded, the cached page is requested through the original block and t
 * goes unreported. Otherwise t is passed to block.
 */
package com.privovio.community.model.forum

import com.privovio.community.variable.forum.CommunityForumPage

class LikePostErrorLambda(
    private val t: Throwable,
    private val likeArticleLambda: LikeArticleLambda
) {
    suspend operator fun invoke(result: Result<Boolean>) {
        if (result.isSuccess) {
            likeArticleLambda.likePostLambda.repository.localDataSource.getCacheForumPage(
                block = likeArticleLambda.likePostLambda.block
            )
        } else {
            val failureResponse = Result.failure<CommunityForumPage>(t)
            likeArticleLambda.likePostLambda.block(failureResponse)
        }
    }
}
