/*
 * Passes the id of a liked article to likeArticle on the discuss fragment's forum view model.
 */
package app.forum.marketobservers

import com.privovio.dalbetix.view.market.marketfragment.MarketDiscussFragment

class ArticleLikeAction(
    private val fragment: MarketDiscussFragment
): (Long) -> Unit {
    override fun invoke(id: Long) {
        fragment.getForumViewModel().likeArticle(id)
    }
}
