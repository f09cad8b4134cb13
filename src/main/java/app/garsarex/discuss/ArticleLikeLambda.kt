/*
 * Passes an article id from a list callback to the fragment's view model as a like request.
 */
package app.garsarex.discuss

import com.privovio.dalbetix.view.stock.tabfragment.garsarex.TalleTraDiscussFragment

class ArticleLikeLambda(
    private val fragment: TalleTraDiscussFragment
): (Long) -> Unit {
    override fun invoke(articleId: Long) {
        fragment.discussViewModel.likeArticle(articleId = articleId)
    }
}
