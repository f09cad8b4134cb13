/*
 * Makes one bookmark toggle look instant. The local change and its callback run first, so the page
 * updates before the network call. The server's answer then decides whether the cached page is
 * handed on again or the local flag is flipped back. block can therefore be called twice, once for
 * each stage.
 */
package com.privovio.community.model.forum

import com.privovio.community.variable.forum.CommunityForumPage

/**
 * Sets a post's bookmark: the local cache first, its page handed to [block], then the server;
 * when the server refuses or fails, the local change is rolled back.
 */
class UpdateBookmark(
    val repository: ForumProRepository,
    val articleId: Long,
    val isBookmark: Boolean,
    val block: suspend (Result<CommunityForumPage>) -> Unit
) {
    suspend operator fun invoke() {
        val localDataSource = repository.localDataSource
        val oceanDataSource = repository.oceanDataSource
        // Applied before the server is asked, so the page shows the new state without waiting for
        // the network.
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
        // Used only when the server refuses. After the rollback it hands on the cached page, or
        // the rollback's own error if that fails.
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
            articleId = articleId,
            isBookmark = isBookmark
        )
        oceanApiResult.exceptionOrNull().let { doceanException ->
            if (doceanException == null) {
                // A null isSuccess counts as a refusal, the same as false.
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
                // On a network failure, block sees the server's exception only if the rollback
                // itself also fails. A successful rollback hands block the restored cached page
                // instead.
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
