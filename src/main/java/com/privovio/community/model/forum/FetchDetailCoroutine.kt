/*
 * Fetches an article detail remotely. On success, the detail and block go to the local data
 * source's update; on failure, block receives the error directly.
 */
package com.privovio.community.model.forum

class FetchDetailCoroutine(
    private val repository: ForumProRepository,
    private val id: Long,
    private val block: suspend (Result<CommunityForumArticle>) -> Unit
) {
    suspend operator fun invoke() {
        repository.remoteDataSource.fetchDetail(id) {
            it.onFailure {
                block.invoke(Result.failure(it))
            }.onSuccess {
                repository.localDataSource.updateDetail(id, it, block)
            }
        }
    }
}
