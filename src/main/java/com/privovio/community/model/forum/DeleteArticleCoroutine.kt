/*
 * Deletes an article on the server, then removes its local post. Any failure reaches the caller
 * through block as a failed Result.
 */
package com.privovio.community.model.forum

import com.privovio.backend2.base.model.exception.ServerException
import com.privovio.community.variable.forum.CommunityForumPage

class DeleteArticleCoroutine(
    internal val repository: ForumProRepository,
    private val articleId: Long,
    internal val block: suspend (Result<CommunityForumPage>) -> Unit
) {
    suspend operator fun invoke() {
        repository.oceanDataSource.deleteArticle(articleId).onFailure {
            block.invoke(Result.failure(it))
        }.onSuccess {
            // A null isSuccess counts as failure here, so only an explicit true triggers the local
            // delete.
            if (it.isSuccess == true)
                repository.localDataSource.deletePost(articleId, DeletePostSuccessLambda(this)::invoke)
            else
                block.invoke(Result.failure(ServerException(-1, "Delete Post Fail")))
        }
    }
}
