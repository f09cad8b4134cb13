/*
 * Loads a forum page from the remote ocean source and, on success, builds it and stores its posts
 * locally under the channel and base article. If the remote call fails, the same page is read from
 * local storage instead. In both paths block is handed to the local data source rather than called
 * here.
 */
package com.privovio.community.model.forum

import com.privovio.backend2.ocean.service.api.variable.ArticleNeedInfo
import com.privovio.community.variable.forum.CommunityForumPage
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

class GetForumPageCoroutine(
    private val repository: ForumProRepository,
    private val channelId: Long,
    private val baseArticleId: Long,
    private val fetchCount: Int,
    private val needInfo: ArticleNeedInfo,
    private val block: suspend (Result<CommunityForumPage>) -> Unit
) {
    suspend operator fun invoke() {
        repository.oceanDataSource.getForumPage(channelId, baseArticleId, fetchCount, needInfo).onFailure {
            // Remote fetch failed: serve the locally stored page instead
            repository.localDataSource.getForumPage(channelId, baseArticleId, fetchCount, block)
        }.onSuccess {
            // The builder gets baseArticleId along with the raw remote result.
            val page = repository.pageBuilder.build(baseArticleId, it)
            // Saving must not be interrupted by cancellation
            withContext(NonCancellable) {
                repository.localDataSource.saveForumPosts(channelId, baseArticleId, page.posts, block)
            }
        }
    }
}
