/*
 * Fetches one page of a channel's articles from the remote ocean data source, starting at
 * baseArticleId, and routes the outcome. On success, the repository's page builder turns the
 * response into pages. These are handed to SavePostsFromPageCoroutine together with this object,
 * so it can reach the repository, ids and block. On failure, the error goes straight to block.
 */
package com.privovio.community.model.forum

import com.privovio.community.variable.forum.CommunityForumPage

import com.privovio.backend2.ocean.service.api.getchannellatestarticle.GetChannelLatestArticleResponse
import com.privovio.backend2.ocean.service.api.variable.ArticleNeedInfo
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

class ForumPageFetchLambda(
    internal val repository: ForumProRepository,
    internal val channelId: Long,
    internal val baseArticleId: Long,
    private val fetchCount: Int,
    private val needInfo: ArticleNeedInfo,
    internal val block: suspend (Result<CommunityForumPage>) -> Unit
) {
    suspend operator fun invoke() {
        val response = repository.oceanDataSource.getForumPage(
            channelId,
            baseArticleId,
            fetchCount,
            needInfo
        )
        response.fold(
            onSuccess = {
                val pages = repository.pageBuilder.build(
                    baseId = baseArticleId,
                    getChannelLatestArticlesResponse = it
                )
                withContext(NonCancellable) {
                    // NonCancellable keeps saving the built pages from being abandoned if the
                    // calling coroutine is cancelled partway through.
                    SavePostsFromPageCoroutine(this@ForumPageFetchLambda, pages)()
                }
            },
            onFailure = {
                val errorResponse = Result.failure<CommunityForumPage>(it)
                block(errorResponse)
            }
        )
    }
}
