/*
 * Shows the reply_failure toast for every emitted Throwable; the error itself is never read, so
 * all failures look the same to the user.
 */
package app.forum.detail

import android.widget.Toast
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.forum.forumdetail.ForumDetailActivity

class ForumDetailReplyFailureObserver(private val activity: ForumDetailActivity) : Observer<Throwable> {
    override fun onChanged(throwable: Throwable) {
        Toast.makeText(
                activity,
                activity.getString(R.string.reply_failure),
                Toast.LENGTH_SHORT
        ).show()
    }
}
