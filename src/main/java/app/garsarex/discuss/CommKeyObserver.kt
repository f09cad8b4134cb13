/*
 * Restarts the discussion for a new community key: it stops the latest-article update job, resets
 * paging, rebinds clicks and scrolling to the key, loads the first page and refreshes what to
 * show.
 */
package app.garsarex.discuss

import androidx.lifecycle.Observer
import com.privovio.dalbetix.view.stock.tabfragment.garsarex.TalleTraDiscussFragment

class CommKeyObserver(
    private val fragment: TalleTraDiscussFragment
): Observer<String> {
    override fun onChanged(commKey: String) {
        fragment.discussViewModel.cancelUpdateLatestDiscussionArticleJob()
        fragment.run {
            currentCommKey = commKey
            // Reset before loading, so the request below starts from 0 rather than the old key's
            // paging point.
            latestArticleId = 0L
            initClickEvent(commKey = currentCommKey)
            getGarsaRexArticle(
                latestId = latestArticleId,
                commKey = currentCommKey
            )
            setRecyclerViewOnScrollListener()
            discussViewModel.updateNeedToShowData(commonKey = currentCommKey)
        }
    }
}
