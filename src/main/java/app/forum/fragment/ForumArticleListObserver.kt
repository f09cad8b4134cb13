/*
 * Hides the list's progress bar and pushes each emitted article list into the fragment's adapter.
 */
package app.forum.fragment

import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.forumarticle.ForumArticleInfo
import com.privovio.dalbetix.view.forum.ForumListBaseFragment

class ForumArticleListObserver(private val fragment: ForumListBaseFragment) : Observer<List<ForumArticleInfo>> {
    override fun onChanged(forumArticleInfoList: List<ForumArticleInfo>) {
        // requireView throws if the fragment has no view, so this must only fire while the view
        // exists.
        fragment.requireView().findViewById<ProgressBar>(R.id.forum_list_progressBar).visibility = View.GONE
        // A null adapter drops the list, but the progress bar is already hidden.
        fragment.forumAdapter?.updateAll(forumArticleInfoList)
    }
}
