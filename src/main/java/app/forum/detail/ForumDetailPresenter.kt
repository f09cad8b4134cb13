package app.forum.detail

import com.privovio.dalbetix.view.forum.forumdetail.ForumDetailActivity

/**
 * What the detail screen's row callbacks reach the screen through: the article detail activity
 * itself.
 */
interface ForumDetailPresenter {
    val activity: ForumDetailActivity
}
