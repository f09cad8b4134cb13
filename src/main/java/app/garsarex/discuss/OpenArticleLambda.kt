/*
 * Opens the forum detail screen for a clicked article from the fragment, with page set to 2.
 */
package app.garsarex.discuss

import com.privovio.dalbetix.model.forumarticle.ForumArticleInfo
import com.privovio.dalbetix.view.forum.forumdetail.ForumDetailActivity
import com.privovio.dalbetix.view.stock.tabfragment.garsarex.TalleTraDiscussFragment

class OpenArticleLambda(
    private val fragment: TalleTraDiscussFragment
): (ForumArticleInfo) -> Unit {
    override fun invoke(article: ForumArticleInfo) {
        // requireContext needs the fragment attached when the click arrives.
        val detail = ForumDetailActivity.createIntent(
            context = fragment.requireContext(),
            page = 2,
            article = article
        )
        fragment.startActivity(detail)
    }
}
