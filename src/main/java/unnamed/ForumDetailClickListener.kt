/*
 * Handles two clicks on the forum detail screen, chosen by mode. Mode 0 closes the activity, and
 * mode 1 sends the text in the message field as a reply to the article.
 */
package unnamed

import android.view.View
import android.widget.EditText
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.forum.forumdetail.ForumDetailActivity

internal class ForumDetailClickListener(private val mode: Int, private val target: Any) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                (target as ForumDetailActivity).finish()
            }
            1 -> {
                (target as ForumDetailActivity).apply {
                    findViewById<EditText>(R.id.input_message_editText).apply {
                        // An empty message returns from the let block only, so no analytics event
                        // is logged and no reply is sent. Text made only of spaces is not empty
                        // and is sent.
                        text.toString().let { message ->
                            if (message.isEmpty()) {
                                return@let
                            }

                            logSendMessageFlurryEvent()
                            viewModel.replyArticle(message)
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
