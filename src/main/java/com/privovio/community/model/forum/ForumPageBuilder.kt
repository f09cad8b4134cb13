/*
 * Turns a channel latest-article response, possibly null, into a forum page by handing it to one
 * page builder, created on first use and reused by every later call.
 */
package com.privovio.community.model.forum

import com.privovio.backend2.ocean.service.api.getchannellatestarticle.GetChannelLatestArticleResponse
import com.privovio.community.variable.forum.CommunityForumPage

class ForumPageBuilder : IForumPageBuilder {

    private val builder: CommunityForumPage.Builder by lazy {
        CommunityForumPage.Builder()
    }

    override fun build(
        baseId: Long,
        getChannelLatestArticlesResponse: GetChannelLatestArticleResponse?
    ): CommunityForumPage = builder.build(getChannelLatestArticlesResponse)
}
