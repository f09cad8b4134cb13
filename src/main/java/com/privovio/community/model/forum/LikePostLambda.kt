/*
 * Starts a like on a post. It first records the like locally with isSuccess true, and
 * LikePostCacheLambda then requests the cached page. It then sends the like to the remote data
 * source, whose reply goes to LikeArticleLambda. Those follow-up classes read this object's
 * repository, post and block.
 */
package com.privovio.community.model.forum

import com.privovio.community.variable.forum.CommunityForumPage

import com.privovio.community.variable.forum.post.ForumPost

class LikePostLambda(
    val repository: ForumProRepository,
    val post: ForumPost,
    val block: suspend (Result<CommunityForumPage>) -> Unit
) {
    suspend operator fun invoke() {
        val firstCache = LikePostCacheLambda(this)
        repository.localDataSource.likePost(
            isSuccess = true,
            post = post,
            block = { likeCacheResult ->
                firstCache(likeCacheResult)
            }
        )
        val likeArticle = LikeArticleLambda(this)
        repository.remoteDataSource.likeArticle(
            id = post.id,
            block = { likeArticleResult ->
                likeArticle(likeArticleResult)
            }
        )
    }
}
