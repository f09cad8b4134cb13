package com.privovio.community.utils

import com.privovio.community.variable.forum.post.head.Author

/**
 * Each property is a plain read/write value. An implementation decides where it is kept and what a
 * missing value reads as.
 */
abstract class CommunitySharedPreferences {

    // guid
    abstract var guid: String

    // author id
    abstract var authorId: Long

    // author profile url
    abstract var profileUrl: String?

    // display name
    abstract var displayName: String

    // course
    abstract var course: String

    // app id
    abstract var appId: Int

    // provider authority
    abstract var providerAuthority: String

    // 貼圖緩存時間
    abstract var stickerExpiredTime: Long

    // 股票_筆記標記 標籤的緩存
    abstract var notesTags: List<String>

    // 股票_筆記標記 緩存時間
    abstract var stockTagsExpiredTime: Long

    // 社群 id
    abstract var communityChannelId: Long

    // 用來顯是這個使用者的階級
    abstract var userRank: Author.UserRanking

    /**
     * 是否為高階投資人
     */
    abstract var isProUser: Boolean
}
