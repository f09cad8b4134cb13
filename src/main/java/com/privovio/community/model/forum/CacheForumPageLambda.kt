/*
 * On a successful result, requests the cached forum page with the bookmark's block; a failed
 * result is ignored.
 */
package com.privovio.community.model.forum

class CacheForumPageLambda(
    private val updateBookmark: UpdateBookmark
) {
    suspend operator fun invoke(
        result: Result<Boolean>
    ) {
        if (result.isSuccess) {
            updateBookmark.repository.localDataSource.getCacheForumPage(
                block = updateBookmark.block
            )
        }
    }
}
