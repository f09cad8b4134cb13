package com.privovio.community.style.video

import android.os.Parcelable
import androidx.annotation.ColorRes
import com.privovio.community.R
import com.privovio.community.style.common.SkeletonStyle
import com.privovio.community.style.video.post.VideoPostCardStyle
import com.privovio.community.style.web.CommunityWebStyle
import kotlinx.android.parcel.Parcelize

/**
 * 影音頁面樣式
 *
 * @property backgroundColor 背景色
 * @property skeletonStyle skeletonView -> stytle, (動畫時間，顏色等等。。。)
 * @property cardStyle swipeCard -> style
 * @property detailStyle 貼文內容(網頁版)樣式設定
 */
@Parcelize
data class CommunityVideoStyle(
    @ColorRes val backgroundColor: Int = R.color.community_cardbg,
    val skeletonStyle: SkeletonStyle = SkeletonStyle(skeletonCount = 6),
    val cardStyle: VideoPostCardStyle = VideoPostCardStyle(),
    val detailStyle: CommunityWebStyle = CommunityWebStyle(backgroundColor = android.R.color.black)
) : Parcelable
