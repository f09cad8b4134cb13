/*
 * Opens the detail activity for a tapped article, building the intent from the fragment's context,
 * the article and the fragment's page type. requireContext throws if the fragment is detached.
 */
package app.forum.fragment

import com.privovio.dalbetix.model.forumarticle.ForumArticleInfo
import com.privovio.dalbetix.view.forum.ForumListBaseFragment
import com.privovio.dalbetix.view.forum.forumdetail.ForumDetailActivity

class ForumOpenArticleLambda(private val fragment: ForumListBaseFragment): Function1<ForumArticleInfo, Unit> {
    override fun invoke(forumArticleInfo: ForumArticleInfo) {
        fragment.startActivity(ForumDetailActivity.createIntent(fragment.requireContext(),
                forumArticleInfo,
                fragment.getPageType()))
    }
}
