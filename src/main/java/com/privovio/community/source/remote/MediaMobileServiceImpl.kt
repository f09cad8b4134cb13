/*
 * Fetches one page of live-stream entries from the media web API on a background dispatcher. It
 * hands the Result to a caller-supplied callback instead of returning it. The dispatcher defaults
 * to Dispatchers.IO and can be replaced at construction, for example in tests.
 */
package com.privovio.community.source.remote

import com.privovio.backend2.media.service.MediaWeb
import com.privovio.backend2.media.service.api.getlivevideolistbyappid.LiveStreamInfo
import com.privovio.community.source.MediaMobileService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.Result

/**
 * Manager for media media mobile api
 *
 * @property mediaWeb        api service
 */
class MediaMobileServiceImpl(
    private val mediaWeb: MediaWeb,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : MediaMobileService {

    override suspend fun getLiveStreamList(
        skipCount: Int,
        fetchCount: Int,
        chargeType: Int,
        block: suspend (Result<List<LiveStreamInfo>>) -> Unit,
    ) = withContext(ioDispatcher) {
        val result = mediaWeb.getLiveStreamList(
            skipCount = skipCount,
            fetchCount = fetchCount,
            chargeType = chargeType
        )
        // The callback runs inside withContext, so it also runs on ioDispatcher; a caller that
        // touches UI state must switch back itself.
        block(result)
    }
}
