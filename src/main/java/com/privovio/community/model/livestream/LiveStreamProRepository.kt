/*
 * Fetches one page of live stream rows from the media service on the operator dispatcher and turns
 * each row into a post, dropping rows the builder returns null for. Successful pages go to the
 * post manager, which takes the callback. Failures skip the manager and go straight to the
 * callback.
 */
package com.privovio.community.model.livestream

import com.privovio.community.source.MediaMobileService
import com.privovio.community.variable.livestream.LiveStreamPost
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.Result

class LiveStreamProRepository(
    private val mediaService: MediaMobileService,
    private val postManager: LiveStreamPostManager = LiveStreamPostManager(),
    private val operatorDispatcher: CoroutineDispatcher = Dispatchers.Default
) : LiveStreamRepository {

    override suspend fun getLiveStreamList(
        skipCount: Int,
        fetchCount: Int,
        chargeType: Int,
        block: suspend (Result<List<LiveStreamPost>>) -> Unit
    ) {
        withContext(operatorDispatcher) {
            mediaService.getLiveStreamList(
                skipCount = skipCount,
                fetchCount = fetchCount,
                chargeType = chargeType
            ) {
                // Failed fetches are passed to the caller; only successful results are merged.
                if (it.isSuccess) {
                    val results = it.getOrThrow()
                    val list = results.mapNotNull { row ->
                        LiveStreamPost.Builder().build(row)
                    }
                    // A skip count of zero marks the first page and starts a fresh merge; any
                    // other offset, such as 20, merges the page into the existing list.
                    if (skipCount == 0) {
                        postManager.initMergeList(list, block)
                    } else {
                        postManager.mergeList(list, block)
                    }
                } else {
                    // If the failed result holds no exception, an IllegalStateException is used,
                    // so the callback always gets a failure with a throwable.
                    block(Result.failure(it.exceptionOrNull() ?: IllegalStateException()))
                }
            }
        }
    }

    companion object
}
