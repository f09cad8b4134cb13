/*
 * Sends an author-avatar click event for an image reply's author, using the context of the view
 * given at construction rather than the clicked view.
 */
package app.community.postdetail.reply

import android.view.View
import com.privovio.community.model.outevent.CommunityOutEventManager
import com.privovio.community.page.postdetail.replyholder.ReplyImagesViewHolder
import com.privovio.community.variable.postdetail.Reply

/**
 * 回覆留言，圖片回覆點擊時送出作者頭像點擊事件
 */
internal class ReplyImagesAvatarClickListener(
    private val view: View,
    holder: ReplyImagesViewHolder,
    private val reply: Reply
) : View.OnClickListener {
    override fun onClick(view: View) {
        val context = this.view.context
        CommunityOutEventManager.sendAuthorAvatarClickEvent(context, reply.author)
    }
}
