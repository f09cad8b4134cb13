/*
 * Fetches writing posts from the remote source and falls back to the local source when that fails.
 * It also builds a login URL from an access token. Every call runs on ioDispatcher.
 */
package com.privovio.community.model.writing

import com.privovio.community.source.WritingDataSource
import com.privovio.community.source.remote.service.mobile.common.CommonMobileDataSource
import com.privovio.community.variable.writing.WritingPost
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 操作文章資料來源
 */
class WritingProRepository(
    private val serverUrl: String,
    private val commonService: CommonMobileDataSource,
    private val remoteSource: WritingDataSource,
    private val localSource: WritingDataSource,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : WritingRepository {
    override suspend fun fetchWritingPost(
        noteId: Long,
        fetchCount: Int,
        tags: List<String>
    ): Result<List<WritingPost>> = withContext(ioDispatcher) {
        // On remote success, the posts go to localSource.saveWritingPost and its Result is
        // returned. On failure, the same query is read from localSource instead, and the remote
        // error is dropped.
        return@withContext remoteSource.fetchWritingPost(
            noteId,
            fetchCount,
            tags
        ).fold(onSuccess = { posts ->
            localSource.saveWritingPost(
                noteId,
                posts
            )
        }, onFailure = {
            localSource.fetchWritingPost(
                noteId,
                fetchCount,
                tags
            )
        })
    }

    /**
     * 取得看文章權限
     *
     * @return 有權限則回傳轉址網址
     */
    override suspend fun getAccessTokenToLookWriting(): Result<String> {
        return withContext(ioDispatcher) {
            runCatching {
                // getOrThrow turns a failed token call into an exception, which runCatching
                // returns as a failed Result.
                val response = commonService.getAccessToken().getOrThrow()
                val accessToken = response.accessToken
                // A null or blank token still gives a success, holding an empty string.
                return@runCatching if (accessToken.isNullOrBlank()) {
                    ""
                } else {
                    // serverUrl is joined without a separator, so it must end with one.
                    serverUrl +
                            "datasite/Ashx/AccessTokenLogin/AccessTokenLogin.ashx?action=login&accesstoken=$accessToken&redirect="
                }
            }
        }
    }
}
