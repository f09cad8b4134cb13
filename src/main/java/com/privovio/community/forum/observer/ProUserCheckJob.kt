package com.privovio.community.forum.observer

import com.privovio.community.page.forum.ForumViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Check the user is pro or not
 *
 * @param viewModel View model to update with the result
 */
internal class ProUserCheckJob(private val viewModel: ForumViewModel) {

    suspend fun run() {
        // Preferences are read on the IO dispatcher. The value is set after returning to the
        // caller's context.
        val isProUser = withContext(Dispatchers.IO) {
            viewModel.sharedPreferences.isProUser
        }
        viewModel.joinMutable.value = isProUser
        // Only pro users trigger a forum page fetch.
        if (isProUser) {
            viewModel.fetchLatestForumPage()
        }
    }
}
