/*
 * Handles each new article list: it clears the loading flag and hides the progress bar, hands the
 * list to the adapter, then records the adapter's oldest id as the next paging point.
 */
package app.garsarex.discuss

import android.widget.ProgressBar
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.forumarticle.ForumArticleInfo
import com.privovio.dalbetix.view.stock.tabfragment.garsarex.TalleTraDiscussFragment

class ArticleListObserver(
    private val fragment: TalleTraDiscussFragment
): Observer<List<ForumArticleInfo>> {
    override fun onChanged(data: List<ForumArticleInfo>) {
        fragment.isArticleLoading = false
        val progressBar = fragment.requireView().findViewById<ProgressBar>(R.id.progressBar)
        progressBar.isVisible = false

        fragment.forumAdapter?.updateAll(data)
        // Stays 0 when no adapter is attached or the adapter returns no id.
        fragment.latestArticleId = fragment.forumAdapter?.getLatestForumOldestId() ?: 0
    }
}
