package com.privovio.community.source

import com.privovio.backend2.media.service.api.getlivevideolistbyappid.LiveStreamInfo

/** The live streams of the app, a page at a time. */
interface MediaMobileService {
    suspend fun getLiveStreamList(
        skipCount: Int,
        fetchCount: Int,
        chargeType: Int,
        block: suspend (Result<List<LiveStreamInfo>>) -> Unit,
    )
}
