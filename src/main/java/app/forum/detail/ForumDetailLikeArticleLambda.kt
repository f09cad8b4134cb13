/*
 * Passes a tapped article id to the detail view model's likeArticle.
 */
package app.forum.detail

class ForumDetailLikeArticleLambda(private val presenter: ForumDetailPresenter): Function1<Long, Unit> {
    override fun invoke(id: Long) {
        presenter.activity.viewModel.likeArticle(id)
    }
}
