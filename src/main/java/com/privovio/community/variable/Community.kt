package com.privovio.community.variable

import android.os.Parcelable
import androidx.annotation.DrawableRes
import com.privovio.community.variable.forum.post.head.Author
import kotlinx.android.parcel.Parcelize

/**
 * 社群的基本資料
 *
 * @property headerImageUrl 標頭圖片的 drawable 資源
 * @property owner 擁有者
 * @property supervisors 管理者列表
 *
 * @property channelId 頻道Id
 */
@Parcelize
data class Community(
    val channelId: Long,
    val owner: Author,
    val supervisors: List<Author>,
    @DrawableRes val headerImageUrl: Int?
) : Parcelable
