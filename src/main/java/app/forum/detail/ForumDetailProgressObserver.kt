/*
 * Shows the progress bar while the observed flag is true and sets it to GONE otherwise, so it
 * takes no layout space when hidden.
 */
package app.forum.detail

import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.forum.forumdetail.ForumDetailActivity

class ForumDetailProgressObserver(private val activity: ForumDetailActivity) : Observer<Boolean> {
    override fun onChanged(showProgress: Boolean) {
        activity.findViewById<ProgressBar>(R.id.progressBar).visibility = if (showProgress) View.VISIBLE else View.GONE
    }
}
