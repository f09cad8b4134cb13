package com.privovio.community.style.main

import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.privovio.community.R
import com.privovio.community.style.forum.CommunityForumStyle
import com.privovio.community.style.newpost.CommunityNewPostStyle
import com.privovio.community.style.video.CommunityVideoStyle
import com.privovio.community.style.writing.CommunityWritingStyle
import kotlinx.android.parcel.Parcelize

/**
 * 社群主頁的樣式
 *
 * @property titleText 標題的文字
 * @property titleTextColor 標題文字的顏色
 * @property mainBackImage 背景圖的圖案
 * @property mainImageBackgroundColor 背景圖片的背景顏色，用在Image的圖片空隙填滿
 * @property mainImage 所需要的圖片，預設為空圖
 * @property backgroundColor 此頁面的背景顏色
 * @property forumStyle [CommunityMainStyle.forumStyle]
 * @property newPostStyle [CommunityNewPostStyle]
 * @property videoStyle [CommunityVideoStyle]
 *
 * @see CommunityForumStyle
 */
@Parcelize
data class CommunityMainStyle(
    @StringRes val titleText: Int = R.string.community_page_name,
    @ColorRes val titleTextColor: Int = R.color.community_wordlight,
    @DrawableRes val mainBackImage: Int = R.drawable.community_ic_back,
    @ColorRes val mainImageBackgroundColor: Int = android.R.color.transparent,
    @DrawableRes val mainImage: Int = R.color.community_main_header_placeholder_backgroundColor,
    @ColorRes val backgroundColor: Int = R.color.community_cardbg,
    val forumStyle: CommunityForumStyle = CommunityForumStyle(),
    val newPostStyle: CommunityNewPostStyle = CommunityNewPostStyle(),
    val writingStyle: CommunityWritingStyle = CommunityWritingStyle(),
    val videoStyle: CommunityVideoStyle = CommunityVideoStyle()
) : Parcelable
