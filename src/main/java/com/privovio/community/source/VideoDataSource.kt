/*
 * Pages video lists by offset, skipping skipCount items and loading fetchCount. The full list can
 * be filtered by chargeType. Each result arrives through a suspend callback.
 */
package com.privovio.community.source

import com.privovio.community.variable.video.VideoPost

interface VideoDataSource {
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

    /**
     * Saves posts at the skipCount offset and passes the resulting list to the callback.
     */
    suspend fun saveVideoPost(skipCount: Int, posts: List<VideoPost>, block: suspend (Result<List<VideoPost>>) -> Unit)
}
