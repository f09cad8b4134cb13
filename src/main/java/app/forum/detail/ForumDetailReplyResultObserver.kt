/*
 * Handles the outcome of posting a reply. On success it reloads the reply list, shows a success
 * toast and clears the input. On failure it shows the reply_failure toast.
 */
package app.forum.detail

import android.widget.Toast
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.forum.forumdetail.ForumDetailActivity

class ForumDetailReplyResultObserver(private val activity: ForumDetailActivity) : Observer<Boolean> {
    override fun onChanged(successful: Boolean) {
        if (successful) {
            activity.viewModel.getReplyArticleList()
            Toast.makeText(
                    activity,
                    activity.getString(R.string.reply_success),
                    Toast.LENGTH_SHORT
            ).show()
            // inputMessageView may be null, in which case clearing is skipped.
            activity.inputMessageView?.clearText()
        } else {
            Toast.makeText(
                    activity,
                    activity.getString(R.string.reply_failure),
                    Toast.LENGTH_SHORT
            ).show()
        }
    }
}
