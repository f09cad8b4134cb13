/*
 * Hands each emitted list of forum articles to the detail activity's adapter, which replaces its
 * contents wholesale through updateAll.
 */
package app.forum.detail

import androidx.lifecycle.Observer
import com.privovio.dalbetix.model.forumarticle.ForumArticleInfo
import com.privovio.dalbetix.view.forum.forumdetail.ForumDetailActivity

class ForumDetailArticleListObserver(private val activity: ForumDetailActivity) : Observer<List<ForumArticleInfo>> {
    override fun onChanged(forumArticleInfoList: List<ForumArticleInfo>) {
        activity.forumAdapter.updateAll(forumArticleInfoList)
    }
}
