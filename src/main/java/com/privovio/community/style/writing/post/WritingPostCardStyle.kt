package com.privovio.community.style.writing.post

import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.privovio.community.R
import kotlinx.android.parcel.Parcelize

/**
 * 發文 Style
 *
 * @property backgroundColor CardView 的背景色
 * @property vipIcon vip 的 icon
 * @property titleTextColor 文章標題的色彩
 * @property createTimeInfoTextColor "發文時間"的文字色彩
 * @property createTimeTextColor 發文時間顯示的色彩
 * @property viewCountInfoTextColor "瀏覽數"的文字色彩
 * @property viewCountTextColor 瀏覽數顯示的色彩
 * @property sourceUrlTextColor 來源顯示的文字色彩
 */
@Parcelize
data class WritingPostCardStyle(

    // CardView 的背景色
    @ColorRes
    val backgroundColor: Int = R.color.community_cardbg,

    // vip 的 icon
    @DrawableRes
    val vipIcon: Int = R.drawable.community_vip_only,

    //文章標題的色彩
    @ColorRes
    val titleTextColor: Int = R.color.community_wordlight,

    // "發文時間"的文字色彩
    @ColorRes
    val createTimeInfoTextColor: Int = R.color.community_wordlight,

    // 發文時間顯示的色彩
    @ColorRes
    val createTimeTextColor: Int = R.color.community_wordlight,

    //"瀏覽數"的文字色彩
    @ColorRes
    val viewCountInfoTextColor: Int = R.color.community_wordlight,

    //瀏覽數顯示的色彩
    @ColorRes
    val viewCountTextColor: Int = R.color.community_wordlight,

    //來源顯示的色彩
    @ColorRes
    val sourceUrlTextColor: Int = R.color.community_more
) : Parcelable
