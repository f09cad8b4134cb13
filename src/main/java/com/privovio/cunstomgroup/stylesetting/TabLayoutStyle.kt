package com.privovio.cunstomgroup.stylesetting

import android.os.Parcelable

import androidx.annotation.ColorRes

import com.privovio.cunstomgroup.R

import kotlinx.android.parcel.Parcelize

/**
 * 分類列表的相關樣式設定
 */
@Parcelize
class TabLayoutStyle @JvmOverloads constructor(
        @ColorRes val selectedTabTexColor: Int = android.R.color.white,
        @ColorRes val unselectedTabTextColor: Int = R.color.customGroup_mainTab_textColor,
        @ColorRes val tabRippleColor: Int = R.color.customGroup_mainTab_rippleColor,
        @ColorRes val tabIndicatorColor: Int = android.R.color.white
) : Parcelable
