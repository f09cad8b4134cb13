package com.privovio.community.variable

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 社群論壇的顯示特例
 *
 * @property isShowAnnouncement 是否顯示公告
 * @property isShowPromotions 是否顯示推廣欄
 */
@Parcelize
data class ForumPageSelect(
    val isShowAnnouncement: Boolean = false,
    val isShowPromotions: Boolean = false
) : Parcelable
