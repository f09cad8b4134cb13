/*
 * Passes a like tap on a video reply to the IReplyView that the ReplyVideoViewHolder currently
 * refers to, calling clickLikeReply with the Reply captured at construction.
 */
package app.community.postdetail.reply;

import android.view.View;

import com.privovio.community.model.postdetail.IReplyView;
import com.privovio.community.page.postdetail.replyholder.ReplyVideoViewHolder;
import com.privovio.community.variable.postdetail.Reply;

public final class ReplyVideoLikeClickListener implements View.OnClickListener {
    public final ReplyVideoViewHolder holder;
    public final Reply reply;

    public ReplyVideoLikeClickListener(ReplyVideoViewHolder replyVideoViewHolder, Reply reply) {
        this.holder = replyVideoViewHolder;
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
