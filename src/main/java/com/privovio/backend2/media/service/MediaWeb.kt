package com.privovio.backend2.media.service

import com.privovio.backend2.media.service.api.getlivevideolistbyappid.LiveStreamInfo
import com.privovio.backend2.media.service.api.getmedialistbyappid.VideoInfo
import com.privovio.backend2.media.service.api.getpaidmedialistofmember.BoughtMediaListInfo

/**
 * Videos and live streams. [chargeType]: 0 every item, 1 free ones, 2 VIP ones.
 */
interface MediaWeb {
    suspend fun getMediaList(skipCount: Int, fetchCount: Int, chargeType: Int): Result<List<VideoInfo>>
    suspend fun getMediaInfo(id: Long): Result<VideoInfo>
    /** Where to play the video; refused when the member may not watch it. */
    suspend fun getMediaUrl(mediaId: Long): Result<String>
    suspend fun getPaidMediaListOfMember(skipCount: Int, fetchCount: Int): Result<List<BoughtMediaListInfo>>
    suspend fun getLiveStreamList(skipCount: Int, fetchCount: Int, chargeType: Int): Result<List<LiveStreamInfo>>
}
