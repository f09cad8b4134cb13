/*
 * Maps backend records into a parcelable Author with an id, display name and profile image. The
 * records are an article's author info, a reply, a manager entry or a member channel. Each Builder
 * overload returns null when its required fields are absent. No overload sets ranking, so it stays
 * null until a caller assigns it through the mutable property.
 */
package com.privovio.community.variable.forum.post.head

import android.os.Parcelable
import com.privovio.backend2.galdavik.service.api.common.Reply
import com.privovio.backend2.ocean.service.api.getmanagerlist.ManagerInfo
import com.privovio.backend2.ocean.service.api.variable.Article
import com.privovio.backend2.ocean.service.api.variable.channelinfo.ChannelInfo
import com.privovio.community.R
import kotlinx.android.parcel.Parcelize

/**
 * 用戶資料
 */
@Parcelize
data class Author(
    val id: Long,
    val profileUrl: String?,
    val displayName: String,
    var ranking: UserRanking? = null
) : Parcelable {
    /**
     * Each rank carries a numeric value of 1, 2 or 4 and overrides the icon drawable and label
     * shown for it.
     */
    enum class UserRanking(val value: Int) {
        Normal(1) {
            override val iconDrawable: Int get() = R.drawable.community_ic_rank_normal
            override val displayName: String get() = "一般會員"
        },
        Supervisor(2) {
            override val iconDrawable: Int get() = R.drawable.community_ic_rank_supervisor
            override val displayName: String get() = "管理員"
        },
        Owner(4) {
            override val iconDrawable: Int get() = R.drawable.community_ic_ranking_owner
            override val displayName: String get() = "版主"
        };

        abstract val iconDrawable: Int
        abstract val displayName: String
    }

    class Builder {
        fun build(article: Article?): Author? {
            val id = article?.authorInfo?.channelId
            val displayName = article?.authorInfo?.channelName
            val profileUrl = article?.authorInfo?.image
            // Channel id, name and image must all be present. A missing image drops the whole
            // author, which also makes PostHeader.Builder return null.
            return if (id != null && displayName != null && profileUrl != null) {
                Author(
                    id = id,
                    displayName = displayName,
                    profileUrl = profileUrl
                )
            } else null
        }

        fun build(reply: Reply?): Author? {
            val id = reply?.authorChannelId
            val displayName = reply?.authorName
            val profileUrl = reply?.authorImage
            // Only id and name are required here, so a reply author may have a null profileUrl.
            return if (id != null && displayName != null) {
                Author(
                    id = id,
                    displayName = displayName,
                    profileUrl = profileUrl
                )
            } else null
        }

        fun build(managerInfo: ManagerInfo?): Author? {
            // The null checks on every field come first, so the !! assertions below are reached
            // only for non-null values. Any missing field gives null.
            return if (managerInfo != null && managerInfo.channelId != null && managerInfo.channelName != null && managerInfo.image != null) {
                Author(
                    id = managerInfo.channelId!!,
                    displayName = managerInfo.channelName!!,
                    profileUrl = managerInfo.image!!
                )
            } else null
        }

        /**
         * This follows the same rule as the manager overload: id, name and image are all required.
         */
        fun build(channelInfo: ChannelInfo.MemberChannelInfo?): Author? {
            return if (channelInfo != null && channelInfo.channelId != null && channelInfo.channelName != null && channelInfo.image != null) {
                Author(
                    id = channelInfo.channelId!!,
                    displayName = channelInfo.channelName!!,
                    profileUrl = channelInfo.image!!
                )
            } else null
        }
    }
}
