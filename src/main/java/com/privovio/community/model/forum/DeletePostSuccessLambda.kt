/*
 * On a successful Result, hands the delete coroutine's block to its repository's local cached-page
 * call; failures do nothing.
 */
package com.privovio.community.model.forum

class DeletePostSuccessLambda(
    private val deleteArticleCoroutine: DeleteArticleCoroutine
) {
    suspend operator fun invoke(it: Result<Long>) {
        if (it.isSuccess) {
            // Because success was checked, getOrThrow cannot throw here; the returned Long is
            // discarded.
            it.getOrThrow()
            deleteArticleCoroutine.repository.localDataSource.getCacheForumPage(block = deleteArticleCoroutine.block)
        }
    }
}
