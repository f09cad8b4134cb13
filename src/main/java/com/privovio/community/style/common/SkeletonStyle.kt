package com.privovio.community.style.common

import android.os.Parcelable
import androidx.annotation.IntRange
import com.privovio.community.R
import kotlinx.android.parcel.Parcelize

/**
 * 客製化 論壇骨架屏 style.
 *
 * @property shimmerColor 骨架屏閃爍顏色.
 * @property shimmerAngle 骨架屏閃爍角度.
 * @property shimmerDuration 骨架屏閃爍長度.
 * @property skeletonCount 骨架屏 綁定的 layout 數量.
 * @constructor
 */
@Parcelize
data class SkeletonStyle(

    val shimmerColor: Int = R.color.community_forumPost_shimmer_color,

    @IntRange(from = 0, to = 30)
    val shimmerAngle: Int = 20,

    val shimmerDuration: Int = 1000,

    val skeletonCount: Int = 8
) : Parcelable
