package com.privovio.community.style.newpost

import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import com.privovio.community.R
import kotlinx.android.parcel.Parcelize

/**
 * 顯示的圖片的樣式
 *
 * @property background 每張圖片的背景
 * @property backgroundColor 背景色，需要設定給[background]的主色
 * @property hasBorder 有無邊框
 * @property borderColor 邊框顏色
 * @property borderWidth 邊框 -> 粗細
 * @property closeIcon 關閉 Icon
 */
@Parcelize
data class SendPhotoCardStyle(
    @DrawableRes val background: Int = R.drawable.community_shape_new_post_images_import_background,
    @ColorRes val backgroundColor: Int = android.R.color.transparent,
    val hasBorder: Boolean = true,
    @ColorRes val borderColor: Int = android.R.color.black,
    @DimenRes val borderWidth: Int = R.dimen.community_new_post_image_import_borderWidth,
    @DrawableRes val closeIcon: Int = R.drawable.community_ic_item_close
) : Parcelable {
    /**
     * 背景是否為內建
     */
    fun isBackgroundDefault() = background == R.drawable.community_shape_new_post_images_import_background
}
