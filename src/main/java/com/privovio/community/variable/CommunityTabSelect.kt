package com.privovio.community.variable

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 目前哪個tag被開起
 * @property isShowForum 是否顯示論壇
 * @property isShowPhoto 是否顯示圖片分享
 * @property isShowWriting 是否顯示文字分享
 * @property isShowVideo 是否顯示影片分享
 * @property isShowLiveStream 是否顯示直播分享
 * @property isShowCourse 是否顯示課程
 * @property selectedIdx 哪個頁面被選中
 * @property promoteVideo 推廣影片
 */
@Parcelize
data class CommunityTabSelect(
    val isShowForum: Boolean = true,
    val isShowPhoto: Boolean = true,
    val isShowWriting: Boolean = true,
    val isShowVideo: Boolean = true,
    val isShowLiveStream: Boolean = true,
    val isShowCourse: Boolean = true,
    val selectedIdx: Int = 0,
    val promoteVideo: Long = 0L
) : Parcelable
