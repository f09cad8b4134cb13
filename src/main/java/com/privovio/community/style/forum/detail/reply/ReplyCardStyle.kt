/*
 * Describes one reply card as a background colour resource plus separate header, content and
 * footer styles, each built with its own defaults.
 */
package com.privovio.community.style.forum.detail.reply

import android.os.Parcelable
import androidx.annotation.ColorRes
import com.privovio.community.R
import com.privovio.community.style.forum.detail.reply.content.ReplyContentStyle
import com.privovio.community.style.forum.detail.reply.footer.ReplyFooterStyle
import com.privovio.community.style.forum.detail.reply.header.ReplyHeaderStyle
import kotlinx.android.parcel.Parcelize

/**
 * Being parcelable lets ForumPostDetailStyle carry this as its replyCardStyle field through a
 * parcel.
 */
@Parcelize
data class ReplyCardStyle(
    @ColorRes val backgroundColor: Int = R.color.community_cardbg,
    val headerStyle: ReplyHeaderStyle = ReplyHeaderStyle(),
    val contentStyle: ReplyContentStyle = ReplyContentStyle(),
    val footerStyle: ReplyFooterStyle = ReplyFooterStyle()
) : Parcelable
