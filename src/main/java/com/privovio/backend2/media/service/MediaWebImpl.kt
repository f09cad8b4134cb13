/*
 * Implements MediaWeb over the Retrofit MediaService. Each method builds a bearer header from the
 * current Setting, calls one endpoint on the IO dispatcher, and passes the Response through the
 * shared checks before it returns the body. Any exception along the way, from the network or from
 * a check, is caught and returned as a failed Result.
 */
package com.privovio.backend2.media.service

import com.privovio.backend2.base.extension.checkIWithError
import com.privovio.backend2.base.extension.checkIsSuccessful
import com.privovio.backend2.base.extension.createAuthorizationBearer
import com.privovio.backend2.base.extension.requireBody
import com.privovio.backend2.base.model.dispatcher.DefaultDispatcherProvider
import com.privovio.backend2.base.model.dispatcher.DispatcherProvider
import com.privovio.backend2.base.model.exception.EmptyBodyException
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.media.service.api.getlivevideolistbyappid.LiveStreamInfo
import com.privovio.backend2.media.service.api.getmedialistbyappid.VideoInfo
import com.privovio.backend2.media.service.api.getpaidmedialistofmember.BoughtMediaListInfo
import com.google.gson.Gson
import kotlinx.coroutines.withContext

class MediaWebImpl(
    private val setting: Setting,
    private val mediaService: MediaService,
    private val gson: Gson,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider()
) : MediaWeb {
    /**
     * A getter, not a stored value, so each call reads setting.accessToken afresh and picks up a
     * token changed after construction.
     */
    private val bearer get() = setting.accessToken.createAuthorizationBearer()

    /**
     * Shared wrapper that moves the block to the dispatcher's IO context and turns any thrown
     * exception into Result.failure.
     */
    private suspend fun <T> io(block: suspend () -> T): Result<T> =
        withContext(dispatcher.io()) { runCatching { block() } }

    override suspend fun getMediaList(skipCount: Int, fetchCount: Int, chargeType: Int): Result<List<VideoInfo>> = io {
        // appId comes from Setting rather than from the caller, so the list is scoped to the
        // configured app.
        mediaService.getMediaList(bearer, setting.appId, skipCount, fetchCount, chargeType).checkIsSuccessful().requireBody()
    }

    override suspend fun getMediaInfo(id: Long): Result<VideoInfo> = io {
        // checkIWithError runs only on the single-item bodies, whose types extend CMoneyError; the
        // list endpoints skip it.
        mediaService.getMediaInfo(bearer, id).checkIsSuccessful().requireBody().checkIWithError()
    }

    override suspend fun getMediaUrl(mediaId: Long): Result<String> = io {
        // A body whose url is null fails with EmptyBodyException, which io catches, so a success
        // always holds a non-null string.
        mediaService.getMediaUrl(bearer, mediaId).checkIsSuccessful().requireBody().checkIWithError().url
            ?: throw EmptyBodyException()
    }

    override suspend fun getPaidMediaListOfMember(skipCount: Int, fetchCount: Int): Result<List<BoughtMediaListInfo>> = io {
        mediaService.getPaidMediaListOfMember(bearer, skipCount, fetchCount).checkIsSuccessful().requireBody()
    }

    override suspend fun getLiveStreamList(skipCount: Int, fetchCount: Int, chargeType: Int): Result<List<LiveStreamInfo>> = io {
        mediaService.getLiveStreamList(bearer, setting.appId, skipCount, fetchCount, chargeType).checkIsSuccessful().requireBody()
    }
}
