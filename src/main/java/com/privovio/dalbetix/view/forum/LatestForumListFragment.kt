/*
 * Latest-discussion list page, of page type 1, that pages through articles by id. updateList
 * continues from the oldest id shown, while refreshArticleList restarts from 0 after cancelling
 * any load in progress.
 */
package com.privovio.dalbetix.view.forum

import android.view.View
import android.widget.ProgressBar
import com.privovio.dalbetix.R

class LatestForumListFragment : ForumListBaseFragment(){
    override fun getPageType(): Int {
        return 1
    }

    private var lastArticleId=0L
    override fun refreshArticleList() {
        try {
            requireView().findViewById<ProgressBar>(R.id.forum_list_progressBar).visibility=View.VISIBLE
            lastArticleId=0
            // The list starts again from the first page rather than appending it.
            forumViewModel.cancelUpdateLatestDiscussionArticleJob()
            forumViewModel.updateLatestDiscussionArticle(lastArticleId)
        } catch (e: Throwable) {
            requireView().findViewById<ProgressBar>(R.id.forum_list_progressBar).visibility=View.GONE
        }
    }
    override fun updateList() {
        try {
            requireView().findViewById<ProgressBar>(R.id.forum_list_progressBar).visibility=View.VISIBLE
            // Uses the last row's id as the cursor. It falls back to 0 when nothing is listed yet
            // or the adapter is missing, so the request then starts from the first page, as a
            // refresh does.
            lastArticleId=forumAdapter?.getLatestForumOldestId() ?: 0L
            forumViewModel.updateLatestDiscussionArticle(lastArticleId)
        }
        catch (e: Throwable) {
            requireView().findViewById<ProgressBar>(R.id.forum_list_progressBar).visibility=View.GONE
        }

    }
    companion object{
        /**
         * Each read builds a new fragment.
         */
        public val instance get()= LatestForumListFragment()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
