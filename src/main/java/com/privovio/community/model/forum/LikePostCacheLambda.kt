/*
 * Follows the first local like write: if it succeeded, the cached forum page is requested with the
 * like's block; failures are dropped.
 */
package com.privovio.community.model.forum

class LikePostCacheLambda(
    private val likePostLambda: LikePostLambda
) {
    suspend operator fun invoke(result: Result<Boolean>) {
        if (result.isSuccess) {
            likePostLambda.repository.localDataSource.getCacheForumPage(
                block = likePostLambda.block
            )
        }
    }
}
