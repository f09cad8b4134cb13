package com.privovio.community.style.newpost

import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.privovio.community.R
import com.privovio.community.style.forum.detail.reply.header.ReplyHeaderStyle
import com.privovio.community.style.ranking.ShowUserRanking
import kotlinx.android.parcel.Parcelize

/**
 * 社群新增文章頁面的樣式
 *
 * @property backgroundColor 此頁面的背景顏色
 * @property title title的文字內容
 * @property titleTextColor title 文字的顏色
 * @property cancelTextColor 取消文字顏色
 * @property publishUnableTextColor 發表文字 > 不可用時的顏色
 * @property publishAbleTextColor 發表文字 > 可用時的顏色
 * @property headerStyle [ReplyHeaderStyle]
 * @property hint 輸入框hint文字
 * @property hintTextColor 輸入文字hint 文字的顏色
 * @property inputTextColor 輸入文字的顏色
 * @property cameraIcon 相機的icon
 * @property photoIcon 圖片的icon
 * @property sendPhotoCardStyle [SendPhotoCardStyle]
 *
 * @see ReplyHeaderStyle
 * @see SendPhotoCardStyle
 */
@Parcelize
data class CommunityNewPostStyle(
    @ColorRes val backgroundColor: Int = R.color.community_cardbg,
    @StringRes val title: Int = R.string.community_new_post_page_title,
    @ColorRes val titleTextColor: Int = R.color.community_wordlight,
    @ColorRes val cancelTextColor: Int = R.color.community_wordlight,
    @ColorRes val publishUnableTextColor: Int = R.color.community_more,
    @ColorRes val publishAbleTextColor: Int = R.color.community_wordlight,
    val headerStyle: ReplyHeaderStyle = ReplyHeaderStyle(),
    @StringRes val hint: Int = R.string.community_newPost_hint_text,
    @ColorRes val hintTextColor: Int = R.color.community_newPost_hint_textColor,
    @ColorRes val inputTextColor: Int = R.color.community_wordlight,
    @DrawableRes val cameraIcon: Int = R.drawable.community_ic_camera,
    @DrawableRes val photoIcon: Int = R.drawable.community_ic_photo,
    val sendPhotoCardStyle: SendPhotoCardStyle = SendPhotoCardStyle(),
    val showUserRanking: ShowUserRanking = ShowUserRanking()
) : Parcelable
