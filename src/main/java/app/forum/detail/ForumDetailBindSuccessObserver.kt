/*
 * Shows a short toast built from the bind_cellphone_success string when the observed flag turns
 * true; a false value is ignored and shows nothing.
 */
package app.forum.detail

import android.widget.Toast
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.forum.forumdetail.ForumDetailActivity

class ForumDetailBindSuccessObserver(private val activity: ForumDetailActivity) : Observer<Boolean> {
    override fun onChanged(successful: Boolean) {
        if (successful) {
            Toast.makeText(
                    activity,
                    activity.getString(R.string.bind_cellphone_success),
                    Toast.LENGTH_SHORT
            ).show()
        }
    }
}
