/*
 * Dialog button listener that opens an article page in the in-app web view, titled with the
 * reply-notification string.
 */
package app.main

import android.content.DialogInterface
import app.util.TextHelper
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.WebViewActivity

class ReplyDialogClickListener(
    private val holder: ReplyNotificationObserver,
    private val articleId: Long?
) : DialogInterface.OnClickListener {
    /**
     * The which argument is ignored, so any button this listener is attached to opens the same
     * page.
     */
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        val url = TextHelper.builderFromString("https://www.publisher.example/follow/channel/article-")
            .append(articleId).toString()
        val intent = WebViewActivity.createIntent(
            context = holder.activity,
            url = url,
            title = holder.activity.getString(R.string.reply_notification)
        )
        holder.activity.startActivity(intent)
    }
}
