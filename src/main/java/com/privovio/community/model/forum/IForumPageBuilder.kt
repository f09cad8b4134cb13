package com.privovio.community.model.forum

import com.privovio.backend2.ocean.service.api.getchannellatestarticle.GetChannelLatestArticleResponse
import com.privovio.community.variable.forum.CommunityForumPage

/** Builds a forum page from the channel's latest-articles response. */
interface IForumPageBuilder {
    fun build(
        baseId: Long,
        getChannelLatestArticlesResponse: GetChannelLatestArticleResponse?
    ): CommunityForumPage
}
