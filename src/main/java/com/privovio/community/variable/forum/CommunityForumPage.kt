/*
 * Models one page of forum posts with a header, an update time and an unread flag; its Builder
 * turns a latest-articles response into posts through ForumPost.Builder and falls back to an empty
 * page.
 */
package com.privovio.community.variable.forum

import com.privovio.backend2.ocean.service.api.getchannellatestarticle.GetChannelLatestArticleResponse
import com.privovio.community.variable.forum.post.ForumPost
import com.privovio.community.variable.forum.promotion.ForumPageHeader
import java.util.Calendar
import java.util.Locale

/**
 * updateTime defaults to the moment of construction, in the Taiwan locale; the Builder never sets
 * hasUnreadPosts, so built pages keep false.
 */
data class CommunityForumPage(
    val posts: List<ForumPost>,
    val header: ForumPageHeader = ForumPageHeader(),
    val updateTime: Calendar = Calendar.getInstance(Locale.TAIWAN),
    val hasUnreadPosts: Boolean = false
) {
    class Builder {
        /**
         * A null response yields a page with no posts and the default header; a response whose
         * article list is null also yields no posts.
         */
        fun build(getChannelLatestArticlesResponse: GetChannelLatestArticleResponse?) = getChannelLatestArticlesResponse?.let {
            // mapNotNull drops each article ForumPost.Builder rejects, so three articles with one
            // lacking an id give two posts.
            val posts: List<ForumPost> = it.articles?.let { articles ->
                articles.mapNotNull { article ->
                    ForumPost.Builder().build(article)
                }
            } ?: emptyList()
            val header = ForumPageHeader()

            CommunityForumPage(
                header = header,
                posts = posts
            )
        } ?: CommunityForumPage(posts = emptyList())
    }

    override fun toString(): String {
        return "CommunityForumPage(posts=$posts, header=$header, updateTime=$updateTime, hasUnreadPosts=$hasUnreadPosts)"
    }

}
