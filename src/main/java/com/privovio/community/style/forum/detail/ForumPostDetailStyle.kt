/*
 * Holds the look of a post detail view as one parcelable value: resource IDs for colours, text and
 * icons, plus nested styles for the post card, replies, text input and photo card. Every field has
 * a default, so ForumPostDetailStyle() is complete and callers override only what they name.
 */
package com.privovio.community.style.forum.detail

import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.privovio.community.R
import com.privovio.community.style.common.EditTextStyle
import com.privovio.community.style.forum.detail.reply.ReplyCardStyle
import com.privovio.community.style.forum.post.ForumPostCardStyle
import com.privovio.community.style.newpost.SendPhotoCardStyle
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ForumPostDetailStyle(
    @ColorRes val backgroundColor: Int = R.color.community_cardbg,
    @StringRes val title: Int = R.string.community_page_name,
    @ColorRes val titleTextColor: Int = R.color.community_wordlight,
    @DrawableRes val backIcon: Int = R.drawable.community_ic_back,
    val postCardStyle: ForumPostCardStyle = ForumPostCardStyle(),
    val replyCardStyle: ReplyCardStyle = ReplyCardStyle(),
    val editTextStyle: EditTextStyle = EditTextStyle(),
    @ColorRes val editSpaceBackgroundColor: Int = R.color.community_stock,
    @DrawableRes val sendIcon: Int = R.drawable.community_ic_send,
    @ColorRes val sendIconTintColor: Int = R.color.community_theme,
    @DrawableRes val photoIcon: Int = R.drawable.community_ic_photo,
    val sendPhotoCardStyle: SendPhotoCardStyle = SendPhotoCardStyle()
) : Parcelable
