/*
 * Pushes each emitted article list into the discussion fragment's adapter, first clearing the
 * fragment's loading-more flag.
 */
package app.forum.marketobservers

import androidx.lifecycle.Observer
import com.privovio.dalbetix.model.forumarticle.ForumArticleInfo
import com.privovio.dalbetix.view.market.marketfragment.MarketDiscussFragment

class ArticleListObserver(private val fragment: MarketDiscussFragment) : Observer<List<ForumArticleInfo>>
{
    override fun onChanged(articles: List<ForumArticleInfo>)
    {
        fragment.apply {
            isLoadingMore = false
            // The update is skipped when the adapter is null, but the flag is still cleared.
            forumAdapter?.updateAll(articles)
        }
    }
}
