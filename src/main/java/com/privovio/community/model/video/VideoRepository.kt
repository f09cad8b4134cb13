/*
 * Declares paged fetches of video posts, either the full list filtered by chargeType or the bought
 * list, each delivering its outcome to a suspend callback as a Result rather than returning it.
 */
package com.privovio.community.model.video

import com.privovio.community.variable.video.VideoPost

interface VideoRepository {
    suspend fun fetchVideoList(
        skipCount: Int,
        fetchCount: Int,
        chargeType: Int,
        block: suspend (Result<List<VideoPost>>) -> Unit
    )

    suspend fun fetchBoughtVideoList(
        skipCount: Int,
        fetchCount: Int,
        block: suspend (Result<List<VideoPost>>) -> Unit
    )
}
