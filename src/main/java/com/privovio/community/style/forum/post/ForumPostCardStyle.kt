/*
 * Builds a forum post card's look from a background color resource plus nested header, content and
 * footer styles. Each part falls back to its own default instance when not given. Because
 * Parcelize needs every property to be parcelable, the nested styles travel inside this one
 * object.
 */
package com.privovio.community.style.forum.post

import android.os.Parcelable
import androidx.annotation.ColorRes
import com.privovio.community.R
import com.privovio.community.style.forum.post.content.PostContentStyle
import com.privovio.community.style.forum.post.footer.PostFooterStyle
import com.privovio.community.style.forum.post.header.PostHeaderStyle
import kotlinx.android.parcel.Parcelize

/**
 * Equality and copy() treat each nested style as a whole value, so changing one footer setting
 * means passing a new footerStyle instance to copy().
 */
@Parcelize
data class ForumPostCardStyle(
    /**
     * card背景色
     */
    @ColorRes
    val backgroundColor : Int = R.color.community_cardbg,
    /**
     * card header style
     */
    val headerStyle : PostHeaderStyle = PostHeaderStyle(),
    /**
     * card content style
     */
    val contentStyle : PostContentStyle = PostContentStyle(),
    /**
     * card footer style
     */
    val footerStyle : PostFooterStyle = PostFooterStyle(),
) : Parcelable
