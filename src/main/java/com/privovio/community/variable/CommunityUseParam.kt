package com.privovio.community.variable

import com.privovio.community.page.video.VideoSource
import com.privovio.community.style.main.CommunityMainStyle
import com.privovio.community.variable.forum.post.head.Author

/**
 * 設定社群的啟動參數
 * @property appId 必須要與我們註冊的id一致
 * @property guid 用戶的Guid
 * @property author 用戶資料
 */
data class CommunityUseParam(
    val appId: Int,
    val guid: String,
    val author: Author,
    val communityId: Long,
    val providerAuthority: String,
    val course: String,
    val tabSelect: CommunityTabSelect = CommunityTabSelect(),
    val forumPageSelect: ForumPageSelect = ForumPageSelect(),
    val notesTags: List<String>,
    val isProUser: Boolean = false,
    val videoSource: VideoSource = VideoSource.Paid,
    val mainStyle: CommunityMainStyle
)
