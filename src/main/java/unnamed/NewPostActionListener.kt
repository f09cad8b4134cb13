/*
 * Handles clicks on the new-post screen: action 0 acts like Back, and action 1 submits the post
 * after a length check. Text longer than 600 characters only shows an alert with the limit in its
 * title. Otherwise a progress dialog tagged "Progressing" is shown before the view model sends the
 * post.
 */
package unnamed

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.privovio.community.R
import com.privovio.community.page.main.dialog.ProgressingDialogFragment
import com.privovio.community.page.newpost.NewPostActivity

class NewPostActionListener(val action: Int, val host: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                (host as NewPostActivity).onBackPressed()
            }
            1 -> {
                // Exactly 600 characters passes, while 601 stops the send.
                if ((host as NewPostActivity).findViewById<EditText>(R.id.newPost_text_content_editText).length() > 600) {
                    AlertDialog
                        .Builder(view.context)
                        .setPositiveButton(R.string.community_confirm_text, null)
                        .setTitle(host.getString(R.string.community_content_reach_maximum_number, 600))
                        .show()
                } else
                {
                    val user = host.user
                    // The dialog is shown before sending starts, and this listener never dismisses
                    // it.
                    ProgressingDialogFragment.newInstance().show(host.supportFragmentManager, "Progressing")
                    if (user != null) {
                        host.newPostViewModel.sendNewPost()
                    } else {
                        host.newPostViewModel.sendNewPost()
                    }
                }
            }
            else -> throw NullPointerException()
            }
    }
}
