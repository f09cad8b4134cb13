package com.privovio.community.model.livestream

import com.privovio.community.variable.livestream.LiveStreamPost

/** The app's live streams, a page at a time. */
interface LiveStreamRepository {
    suspend fun getLiveStreamList(
        skipCount: Int,
        fetchCount: Int,
        chargeType: Int,
        block: suspend (Result<List<LiveStreamPost>>) -> Unit
    )
}
