package com.privovio.community.style.forum.post.content

import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.privovio.community.R
import kotlinx.android.parcel.Parcelize

/**
 * Forum post content style define.
 */
@Parcelize
data class PostContentStyle(

    /**
     * Content text color.
     */
    @ColorRes
    val contentTextColor: Int = R.color.community_wordlight,

    /**
     * 查看更多 string.
     */
    @StringRes
    val readMoreText: Int = R.string.community_forum_read_more_text,

    /**
     * 查看更多 string color.
     */
    @ColorRes
    val readMoreTextColor: Int = R.color.community_wordlight,
) : Parcelable
