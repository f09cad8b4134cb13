/*
 * Shows the popular-discussion forum list and loads it page by page through forumViewModel, using
 * itemCount as the offset of the next request. A refresh resets the offset to zero, and loading
 * more uses the adapter's current size. Both paths show the progress bar before they call the view
 * model, and they hide it again if anything thrown along the way is caught.
 */
package com.privovio.dalbetix.view.forum

import android.view.View
import android.widget.ProgressBar
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.forum.forumdetail.ForumDetailActivity

class PopularForumListFragment : ForumListBaseFragment() {
    companion object {
        /**
         * Each read builds a new fragment, so callers never share an instance.
         */
        val instance: PopularForumListFragment
            get() = PopularForumListFragment()
    }

    /**
     * This is the offset sent to updatePopularDiscussionArticle: 0 after a refresh, and the
     * adapter size when more items are loaded.
     */
    var itemCount = 0

    override fun getPageType(): Int {
        // This returns 0 and marks the list as the popular page, matching the page codes
        // ForumDetailActivity defines.
        return ForumDetailActivity.POPULAR_DISCUSS
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun refreshArticleList() {
        try {
            val progressBar = requireView().findViewById<ProgressBar>(R.id.forum_list_progressBar)
            progressBar.visibility = View.VISIBLE
            itemCount = 0
            // The list starts again from the first page rather than appending it.
            forumViewModel.cancelUpdateLatestDiscussionArticleJob()
            forumViewModel.updatePopularDiscussionArticle(itemCount)
        } catch (e: Throwable) {
            val progressBar =
                requireView().findViewById<ProgressBar>(R.id.forum_list_progressBar)
            progressBar.visibility = View.GONE
        }
    }

    override fun updateList() {
        try {
            val progressBar = requireView().findViewById<ProgressBar>(R.id.forum_list_progressBar)
            progressBar.visibility = View.VISIBLE
            // If the adapter holds 20 articles, the request asks from offset 20. With no adapter
            // the offset falls back to 0, the same as a refresh.
            itemCount = forumAdapter?.itemCount ?: 0
            forumViewModel.updatePopularDiscussionArticle(itemCount)
        } catch (e: Throwable) {
            val progressBar =
                requireView().findViewById<ProgressBar>(R.id.forum_list_progressBar)
            progressBar.visibility = View.GONE
        }
    }
}
