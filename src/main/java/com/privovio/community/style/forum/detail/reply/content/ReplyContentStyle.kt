/*
 * Holds the color resource used for a reply's body text, parcelable so the style can be passed
 * between screens.
 */
package com.privovio.community.style.forum.detail.reply.content

import android.os.Parcelable
import androidx.annotation.ColorRes
import com.privovio.community.R
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReplyContentStyle(
    /**
     * 貼文內容文字顏色
     */
    @ColorRes
    val contentTextColor : Int = R.color.community_wordlight
) : Parcelable
