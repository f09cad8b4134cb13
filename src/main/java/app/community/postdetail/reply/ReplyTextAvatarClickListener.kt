/*
 * Sends an author-avatar click event for a text reply's author, using the context of the view
 * given at construction rather than the clicked view.
 */
package app.community.postdetail.reply

import android.view.View
import com.privovio.community.model.outevent.CommunityOutEventManager
import com.privovio.community.page.postdetail.replyholder.ReplyTextViewHolder
import com.privovio.community.variable.postdetail.Reply

/**
 * 回覆留言，文字回覆點擊時送出作者頭像點擊事件
 */
internal class ReplyTextAvatarClickListener(
    private val view: View,
    holder: ReplyTextViewHolder,
    private val reply: Reply
) : View.OnClickListener {
    override fun onClick(view: View) {
        val context = this.view.context
        CommunityOutEventManager.sendAuthorAvatarClickEvent(context, reply.author)
    }
}
