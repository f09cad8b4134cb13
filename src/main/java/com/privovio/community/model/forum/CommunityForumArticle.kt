package com.privovio.community.model.forum

import com.privovio.community.variable.forum.CommunityForumPage

/** The forum page that a fetched article detail is merged into. */
typealias CommunityForumArticle = CommunityForumPage
