/*
 * Forwards a liked article id to the list fragment's forum view model through likeArticle.
 */
package app.forum.fragment

import com.privovio.dalbetix.view.forum.ForumListBaseFragment

class ForumLikeArticleLambda(private val fragment: ForumListBaseFragment): Function1<Long, Unit> {
    override fun invoke(id: Long) {
        fragment.forumViewModel.likeArticle(id)
    }
}
