/*
 * Passes a like tap on a text reply to the IReplyView that the ReplyTextViewHolder currently
 * refers to, calling clickLikeReply with the Reply captured at construction.
 */
package app.community.postdetail.reply;

import android.view.View;

import com.privovio.community.model.postdetail.IReplyView;
import com.privovio.community.page.postdetail.replyholder.ReplyTextViewHolder;
import com.privovio.community.variable.postdetail.Reply;

public final class ReplyTextLikeClickListener implements View.OnClickListener {
    public final ReplyTextViewHolder holder;
    public final Reply reply;

    public ReplyTextLikeClickListener(ReplyTextViewHolder replyTextViewHolder, Reply reply) {
        this.holder = replyTextViewHolder;
        this.reply = reply;
    }

    @Override
    public final void onClick(View view) {
        // get() may yield null, and in that case the tap is simply dropped and no like is sent for
        // this reply.
        IReplyView iReplyView = (IReplyView) this.holder.iReplyView.get();
        if (iReplyView != null) {
            iReplyView.clickLikeReply(this.reply);
        }
    }
}
