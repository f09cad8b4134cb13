/*
 * Saves an already built page's posts locally, reusing the repository, channel, base article id
 * and block carried by the given ForumPageFetchLambda.
 */
package com.privovio.community.model.forum

import com.privovio.community.variable.forum.CommunityForumPage

class SavePostsFromPageCoroutine(
    private val forumPageFetch: ForumPageFetchLambda,
    private val page: CommunityForumPage
) {
    suspend operator fun invoke() {
        forumPageFetch.repository.localDataSource.saveForumPosts(
            forumPageFetch.channelId,
            forumPageFetch.baseArticleId,
            page.posts,
            forumPageFetch.block
        )
    }
}
