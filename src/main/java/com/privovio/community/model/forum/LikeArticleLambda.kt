/*
 * Handles the remote like-article reply for a LikePostLambda. If the reply is marked successful,
 * the cached forum page is requested through the original block. If the reply is not marked
 * successful, or the call failed, the local data source records the like with isSuccess false. Its
 * result then goes to LikePostSuccessLambda or LikePostErrorLambda respectively.
 */
package com.privovio.community.model.forum

import com.privovio.backend2.galdavik.service.api.likearticle.LikeArticleResponse

// remote like article
class LikeArticleLambda(
    val likePostLambda: LikePostLambda
) {
    suspend operator fun invoke(result: Result<LikeArticleResponse>) {
        result.fold(
            onSuccess = {
                if (it.isSuccess == true) {
                    likePostLambda.repository.localDataSource.getCacheForumPage(
                        block = likePostLambda.block
                    )
                } else {
                    val likePostSuccessLambda = LikePostSuccessLambda(this)
                    likePostLambda.repository.localDataSource.likePost(
                        isSuccess = false,
                        post = likePostLambda.post,
                        block = {
                            likePostSuccessLambda(it)
                        }
                    )
                }
            },
            onFailure = { t ->
                val likePostErrorLambda = LikePostErrorLambda(
                    t = t,
                    likeArticleLambda = this
                )

                likePostLambda.repository.localDataSource.likePost(
                    isSuccess = false,
                    post = likePostLambda.post,
                    block = {
                        likePostErrorLambda(it)
                    }
                )
            }
        )
    }
}
