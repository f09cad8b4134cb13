package com.privovio.community.forum.observer

import com.privovio.community.page.forum.ForumViewModel
import com.privovio.community.variable.forum.CommunityForumPage

/**
 * Check the post is deleted success or not
 *
 * @param viewModel Can update to view model
 * @param result Result of delete post
 */
internal class ForumDeletePostResultJob(
    private val viewModel: ForumViewModel,
    private val result: Result<CommunityForumPage>
) {
    fun run() {
        val exception = result.exceptionOrNull()
        if (exception == null) {
            // With no exception the result is a success, so getOrNull holds the page and the
            // non-null assertion holds.
            val forumPage = result.getOrNull()!!
            viewModel._forumPage.value = forumPage
            viewModel._deletePostSuccess.value = Unit
        } else {
            // On failure the current forum page is left unchanged.
            viewModel._deletePostError.value = exception
        }
    }
}
