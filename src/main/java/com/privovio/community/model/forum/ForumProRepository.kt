package com.privovio.community.model.forum

import com.privovio.community.source.ForumDataSource
import com.privovio.community.source.remote.service.ocean.OceanDataSource
import com.privovio.community.variable.forum.CommunityForumPage

class ForumProRepository(
    private val oceanDataSource: OceanDataSource,
    private val localDataSource: ForumDataSource
) {
    /**
     * Updates the local bookmark first and emits the cached page, then syncs with the server.
     * Block can therefore run twice: once right away, once after the server reply.
     */
    suspend fun updateBookmark(
        articleId: Long,
        isBookmark: Boolean,
        block: suspend (Result<CommunityForumPage>) -> Unit
    ) {
        localDataSource.updateBookmarkPost(
            articleId = articleId,
            isBookmark = isBookmark,
            { result: Result<Boolean> ->
                result.exceptionOrNull().let { exception ->
                    if (exception == null) {
                        localDataSource.getCacheForumPage(block)
                    } else {
                        block(Result.failure(exception))
                    }
                }
            }
        )
        // Rollback callback for a server rejection. If the rollback itself fails, that local
        // exception is what gets reported.
        val localCallback: suspend (Result<Boolean>) -> Unit = { result ->
            result.exceptionOrNull().let { exception ->
                if (exception == null) {
                    localDataSource.getCacheForumPage(block)
                } else {
                    block(Result.failure(exception))
                }
            }
        }

        val oceanApiResult = oceanDataSource.updateBookmarkPost(
            id = articleId,
            mark = isBookmark
        )
        oceanApiResult.exceptionOrNull().let { doceanException ->
            if (doceanException == null) {
                // isSuccess is nullable, so null counts as a rejection and the local change is
                // rolled back.
                if (oceanApiResult.getOrThrow().isSuccess == true) {
                    localDataSource.getCacheForumPage(block)
                } else {
                    // Server rejected the change: roll back the local bookmark state
                    localDataSource.updateBookmarkPost(
                        articleId,
                        !isBookmark,
                        localCallback
                    )
                }
            } else {
                // A failed request also rolls back. If that rollback fails, the server error is
                // reported rather than the local one.
                val localCallbackException: suspend (Result<Boolean>) -> Unit = { result ->
                    result.exceptionOrNull().let { exception ->
                        if (exception == null) {
                            localDataSource.getCacheForumPage(block)
                        } else {
                            block(Result.failure(doceanException))
                        }
                    }
                }
                localDataSource.updateBookmarkPost(
                    articleId,
                    !isBookmark,
                    localCallbackException
                )
            }
        }
    }
}
