/*
 * Opens the detail screen for a tapped forum article. The intent is built from the fragment's
 * context, the article info and a fixed argument of 2, and the fragment launches it.
 */
package app.forum.marketobservers

import com.privovio.dalbetix.model.forumarticle.ForumArticleInfo
import com.privovio.dalbetix.view.forum.forumdetail.ForumDetailActivity
import com.privovio.dalbetix.view.market.marketfragment.MarketDiscussFragment

class ArticleOpenAction(
    private val fragment: MarketDiscussFragment
): (ForumArticleInfo) -> Unit {
    override fun invoke(info: ForumArticleInfo) {
        val intent = ForumDetailActivity.createIntent(
            fragment.requireContext(),
            info,
            2
        )
        fragment.startActivity(intent)
    }
}
