/*
 * Handles a pull-to-refresh by reloading articles, clearing the fragment's already-loaded flag and
 * stopping the spinner at once rather than waiting for the new data.
 */
package app.forum.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.forum.ForumListBaseFragment

class ForumRefreshListener(private val fragment: ForumListBaseFragment): SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.refreshArticleList()
        fragment.isAlreadyLoadArticle = false
        fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.forum_list_swipeRefresh).isRefreshing = false
    }
}
