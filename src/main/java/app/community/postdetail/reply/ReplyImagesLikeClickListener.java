/*
 * Passes a like tap on an image reply to the IReplyView that the ReplyImagesViewHolder currently
 * refers to, calling clickLikeReply with the Reply captured at construction.
 */
package app.community.postdetail.reply;

import android.view.View;

import com.privovio.community.model.postdetail.IReplyView;
import com.privovio.community.page.postdetail.replyholder.ReplyImagesViewHolder;
import com.privovio.community.variable.postdetail.Reply;

public final class ReplyImagesLikeClickListener implements View.OnClickListener {
    public final ReplyImagesViewHolder holder;
    public final Reply reply;

    public ReplyImagesLikeClickListener(ReplyImagesViewHolder replyImagesViewHolder, Reply reply) {
        this.holder = replyImagesViewHolder;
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
