/*
 * Handles two clicks on the post detail screen. Mode 0 starts photo selection through
 * StorageManager, and mode 1 checks and sends the reply typed in the reply field. A reply goes out
 * only if it is not blank and is at most 600 characters long; longer text shows an alert naming
 * the limit instead. A sent reply is logged, handed to the view model with the selected images and
 * post header, and followed by a progress dialog.
 */
package unnamed

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.privovio.community.R
import com.privovio.community.analytics.AccessType
import com.privovio.community.analytics.CommunityEvent
import com.privovio.community.analytics.LoggerAnalyticsAdapter
import com.privovio.community.page.main.dialog.ProgressingDialogFragment
import com.privovio.community.page.postdetail.PostDetailActivity
import com.privovio.community.utils.storage.StorageManager

internal class PostDetailClickListener(
    private val mode: Int,
    private val target: Any
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                StorageManager.instance.apply {
                    startGetStoragePhoto(target as PostDetailActivity)
                }
            }
            1 -> {
                (target as PostDetailActivity).apply {
                    val replyString = findViewById<EditText>(R.id.reply_editText).text.toString()
                    // Empty or whitespace-only replies return from apply and do nothing.
                    if (replyString.isBlank()) return@apply
                    when {
                        // Example: a 601-character reply shows the alert and returns, while one of
                        // exactly 600 goes to the else branch. The same 600 fills the alert
                        // title's format argument.
                        replyString.length > 600 -> {
                            AlertDialog.Builder(v.context).apply {
                                setPositiveButton(R.string.community_confirm_text, null)
                                setTitle(getString(R.string.community_content_reach_maximum_number, 600))
                                show()
                            }
                            return@apply
                        }
                        else -> {
                            // The image list and post header are read at click time. header.id
                            // identifies the post in the analytics event, and the access type
                            // comes from whether the user is a pro user.
                            val list = imagesAdapter.currentList
                            val header = detailAdapter.headerData
                            LoggerAnalyticsAdapter.logEvent(
                                CommunityEvent.Forum.Detail.ReplyArticle(
                                    AccessType.getType(sharedPreferences.isProUser),
                                    header.id
                                )
                            )
                            postDetailViewModel.replyPost(replyString, list, header)
                            // The progress dialog is shown right after replyPost is called, and
                            // this listener never dismisses it.
                            ProgressingDialogFragment.newInstance()
                                .show(supportFragmentManager, "Progressing")
                        }
                    }
                }
            }
            else -> {
                throw NullPointerException()
            }
        }
    }
}
