/*
 * Loads paged video post lists from MediaWeb on the IO dispatcher, converts each returned DTO into
 * a VideoPost, and hands the Result to the callback; saving is unsupported remotely.
 */
package com.privovio.community.source.remote

import com.privovio.backend2.media.service.MediaWeb
import com.privovio.community.source.VideoDataSource
import com.privovio.community.variable.video.VideoPost
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RemoteVideoDataSource(
    private val mediaWeb: MediaWeb,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : VideoDataSource {

    override suspend fun fetchBoughtVideoList(
        skipCount: Int,
        fetchCount: Int,
        block: suspend (Result<List<VideoPost>>) -> Unit
    ) = withContext(ioDispatcher) {
        // mapCatching turns any exception thrown while building posts into a failure Result, while
        // an API failure passes through unchanged.
        val result = mediaWeb.getPaidMediaListOfMember(skipCount, fetchCount)
            .mapCatching { apiResult ->
                val builder = VideoPost.Builder()
                // DTOs the builder maps to null are dropped, so the list can be shorter than
                // fetchCount.
                apiResult.mapNotNull { videoDto ->
                    builder.build(videoDto)
                }
            }
        block(result)
    }

    override suspend fun fetchVideoList(
        skipCount: Int,
        fetchCount: Int,
        chargeType: Int,
        block: suspend (Result<List<VideoPost>>) -> Unit
    ) = withContext(ioDispatcher) {
        val result = mediaWeb.getMediaList(skipCount, fetchCount, chargeType)
            .mapCatching { apiResult ->
                val builder = VideoPost.Builder()
                apiResult.mapNotNull { videoDto ->
                    builder.build(videoDto)
                }
            }
        // The callback runs on ioDispatcher, not the caller's dispatcher.
        block(result)
    }

    override suspend fun saveVideoPost(
        skipCount: Int,
        posts: List<VideoPost>,
        block: suspend (Result<List<VideoPost>>) -> Unit
    ) {
        // This always throws instead of returning a failure Result, so block is never called.
        throw IllegalArgumentException("No way to save post by remote.")
    }
}
