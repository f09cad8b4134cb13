/*
 * Binds one text reply to a recycled row. It loads the author's avatar through the Glide
 * RequestManager as a circle crop, then fills the name, an optional ranking badge, the relative
 * time, the message and the like count. Every part is then recoloured from the ReplyCardStyle.
 * Avatar and like clicks go to listener objects that receive this holder and the reply, and the
 * like listener is attached only while the reply is not highlighted. The IReplyView is held
 * through a WeakReference exposed as a JVM field, so the holder does not keep that view alive.
 */
package com.privovio.community.page.postdetail.replyholder

import android.content.res.ColorStateList
import android.graphics.drawable.VectorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.privovio.community.R
import com.privovio.community.model.postdetail.IReplyView
import com.privovio.community.style.forum.detail.reply.ReplyCardStyle
import com.privovio.community.style.ranking.ShowUserRanking
import com.privovio.community.utils.TimeFormat
import com.privovio.community.variable.postdetail.Reply

import java.lang.ref.WeakReference
import app.community.postdetail.reply.ReplyTextLikeClickListener
import app.community.postdetail.reply.ReplyTextAvatarClickListener

/**
 * 文字留言 ViewHolder
 */
class ReplyTextViewHolder(
    view: View,
    private val cardStyle: ReplyCardStyle,
    private val showUserRanking: ShowUserRanking,
    private val requestManager: RequestManager,
    private val timeFormat: TimeFormat,
    @JvmField val iReplyView: WeakReference<IReplyView>
) : ReplyBaseViewHolder(view) {
    /**
     * Called each time a reply is bound to this row; every view touched here is overwritten,
     * because the row may have shown another reply before. Views are looked up by id again on
     * every bind rather than cached.
     */
    override fun onBind(data: Reply) {
        val rootView = itemView

        // Glide ties the request to the target ImageView, so loading into the same view on a
        // rebind replaces any earlier, still pending request for it.
        requestManager.load(data.author.profileUrl)
            .apply(RequestOptions.circleCropTransform())
            .into(itemView.findViewById<ImageView>(R.id.profile_imageView))

        // 點頭貼
        rootView.findViewById<ImageView>(R.id.profile_imageView)
            .setOnClickListener(ReplyTextAvatarClickListener(rootView,this,data))

        // 使用者名稱
        rootView.findViewById<TextView>(R.id.author_name_textView)
            .text = data.author.displayName

        // 使用者等級
        rootView.findViewById<Group>(R.id.ranking_group).visibility = View.GONE
        // The group was just hidden, so a row reused from an author with a ranking stops showing
        // the old badge; this block may then show it again.
        data.author.ranking?.let { rankingBadge ->
            val isShow = showUserRanking.isShowRanking(rankingBadge)
            // Only reached when the author has a ranking; with a null ranking this block is
            // skipped and the group stays hidden.
            rootView.findViewById<Group>(R.id.ranking_group).visibility = if (isShow) View.VISIBLE else View.GONE

            // Badge text and icon are filled only when the group is visible; when it is hidden
            // they keep their earlier contents, which are not seen.
            if (isShow) {
                rootView.findViewById<TextView>(R.id.author_ranking_textView)
                    .text = rankingBadge.displayName
                // Resolves the badge's drawable resource id with no theme; a null result skips the
                // block.
                ResourcesCompat.getDrawable(
                    rootView.resources,
                    rankingBadge.iconDrawable,
                    null
                )?.let { drawable ->
                    if (drawable is VectorDrawable) {
                        // Only a VectorDrawable is set; any other drawable type leaves the image
                        // view as it was.
                        rootView.findViewById<ImageView>(R.id.author_ranking_icon_imageView)
                            .setImageDrawable(drawable)
                    }
                }
            }
        }

        // 留言時間
        rootView.findViewById<TextView>(R.id.reply_createTime_textView)
            .text = timeFormat.getDiffTimeText(getNowCal(),data.createTime,null)

        // 留言內容
        rootView.findViewById<TextView>(R.id.reply_content_textView)
            .text = data.message.text

        // 按讚數
        rootView.findViewById<TextView>(R.id.like_reply_count_textView)
            .text = checkReplyLikeCount(data.footer.likeCount)

        // 按讚
        if (data.footer.likeIsHighlight){
            // 已經按讚
            rootView.findViewById<View>(R.id.like_reply_touch_view)
                .setOnClickListener(null)
        }else{
            // 尚未按讚
            rootView.findViewById<View>(R.id.like_reply_touch_view)
                .setOnClickListener(ReplyTextLikeClickListener(this,data))
        }

        //region set style
        //背景顏色
        rootView.setBackgroundColor(ContextCompat.getColor(rootView.context, cardStyle.backgroundColor))
        //頭像使用者ID區塊
        rootView.findViewById<TextView>(R.id.author_name_textView).setTextColor(ContextCompat.getColor(rootView.context, cardStyle.headerStyle.nameTextColor))
        // The tint applies to whatever drawable the ranking icon view holds, including one from an
        // earlier bind, and is set even when the ranking group is hidden.
        rootView.findViewById<ImageView>(R.id.author_ranking_icon_imageView).imageTintList = ColorStateList.valueOf(ContextCompat.getColor(rootView.context, cardStyle.headerStyle.rankingIconTintColor))
        rootView.findViewById<TextView>(R.id.author_ranking_textView).setTextColor(ContextCompat.getColor(rootView.context, cardStyle.headerStyle.rankingTextColor))
        rootView.findViewById<TextView>(R.id.reply_createTime_textView).setTextColor(ContextCompat.getColor(rootView.context, cardStyle.headerStyle.timeTextColor))
        //留言內容
        rootView.findViewById<TextView>(R.id.reply_content_textView).setTextColor(ContextCompat.getColor(rootView.context, cardStyle.contentStyle.contentTextColor))

        //底部區域
        rootView.findViewById<ImageView>(R.id.like_reply_icon_imageView).setImageResource(cardStyle.footerStyle.likeIcon)
        //按讚底色 與 讚數換色
        if (data.footer.likeIsHighlight) {
            // An already liked reply uses the active colour on both the like icon and its count,
            // matching the cleared click listener above.
            setLikeIconTextTint(cardStyle.footerStyle.likeActiveColor,rootView.findViewById(R.id.like_reply_icon_imageView),rootView.findViewById(R.id.like_reply_count_textView))
        } else {
            // A reply not yet liked uses the non-active colour while its like listener stays
            // attached.
            setLikeIconTextTint(cardStyle.footerStyle.likeNonActiveColor,rootView.findViewById(R.id.like_reply_icon_imageView),rootView.findViewById(R.id.like_reply_count_textView))
        }
        //endregion
    }
}
