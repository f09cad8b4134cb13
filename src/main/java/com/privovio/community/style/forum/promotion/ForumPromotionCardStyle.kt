/*
 * Styles a promotion card in the forum header: card background, a nested post header style and
 * content text color.
 */
package com.privovio.community.style.forum.promotion

import android.os.Parcelable
import androidx.annotation.ColorRes
import com.privovio.community.R
import com.privovio.community.style.forum.post.header.PostHeaderStyle
import kotlinx.android.parcel.Parcelize

/**
 * Each default-constructed card builds its own default PostHeaderStyle.
 */
@Parcelize
data class ForumPromotionCardStyle(

    @ColorRes
    val backgroundColor: Int = R.color.community_cardbg,

    val headerStyle: PostHeaderStyle = PostHeaderStyle(),

    @ColorRes
    val contentTextColor: Int = R.color.community_wordlight
) : Parcelable
