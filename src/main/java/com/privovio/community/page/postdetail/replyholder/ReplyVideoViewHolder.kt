/*
 * Binds one video reply to a recycled row, with the same layout ids and the same order as the text
 * reply holder. It loads the avatar as a circle crop with Glide and sets the author name and the
 * optional ranking badge. It then sets the relative time, the message text and the like count, and
 * recolours every part from the ReplyCardStyle. Avatar clicks go to a video avatar listener, and
 * like clicks go to a video like listener only while the reply is not highlighted. The IReplyView
 * is held weakly, so this holder does not keep it alive.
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
import app.community.postdetail.reply.ReplyVideoLikeClickListener
import app.community.postdetail.reply.ReplyVideoAvatarClickListener

/**
 * 影片留言 ViewHolder
 */
class ReplyVideoViewHolder(
    view: View,
    private val style: ReplyCardStyle,
    private val showUserRanking: ShowUserRanking,
    private val requestManager: RequestManager,
    private val timeFormat: TimeFormat,
    @JvmField val iReplyView: WeakReference<IReplyView>
) : ReplyBaseViewHolder(view) {
    /**
     * Runs on every bind of a recycled holder; text, listeners and colours are replaced with this
     * reply's values. A highlighted reply has its like listener cleared, so it cannot be liked again from
     * this row.
     */
    override fun onBind(data: Reply) {
        // All view lookups below search under the row root, so ids must be unique within one reply
        // row layout.
        val rootView = itemView

        // Glide ties the request to the target ImageView, so rebinding cancels any earlier avatar
        // load still pending for the same view.
        requestManager.load(data.author.profileUrl)
            .apply(RequestOptions.circleCropTransform())
            .into(itemView.findViewById<ImageView>(R.id.profile_imageView))

        // The avatar listener receives the root view as well as the holder and reply; the like
        // listener below receives only the holder and reply.
        rootView.findViewById<ImageView>(R.id.profile_imageView)
            .setOnClickListener(ReplyVideoAvatarClickListener(rootView,this,data))

        // 使用者名稱
        rootView.findViewById<TextView>(R.id.author_name_textView)
            .text = data.author.displayName

        // 使用者等級
        data.author.ranking?.let { ranking ->
            val isShow = showUserRanking.isShowRanking(ranking)
            // Only reached when the author has a ranking; a null ranking hides the group
            // below.
            rootView.findViewById<Group>(R.id.ranking_group).visibility = if (isShow) View.VISIBLE else View.GONE

            // The enclosing let block ends in an if statement, so it yields Unit; the run fallback
            // therefore executes only when the ranking itself is null.
            if (isShow) {
                // Text is written only for a shown badge; a hidden group keeps its previous text,
                // which is not visible.
                rootView.findViewById<TextView>(R.id.author_ranking_textView)
                    .text = ranking.displayName
                // Looks up the badge icon by resource id without a theme; a null drawable skips
                // setting the icon.
                ResourcesCompat.getDrawable(
                    rootView.resources,
                    ranking.iconDrawable,
                    null
                )?.let { drawable ->
                    if (drawable is VectorDrawable) {
                        // Only a VectorDrawable is set; any other type leaves the icon view
                        // holding its earlier image.
                        rootView.findViewById<ImageView>(R.id.author_ranking_icon_imageView)
                            .setImageDrawable(drawable)
                    }
                }
            }
        } ?: run { rootView.findViewById<Group>(R.id.ranking_group).visibility = View.GONE }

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
                .setOnClickListener(ReplyVideoLikeClickListener(this,data))
        }

        //region set style
        //背景顏色
        rootView.setBackgroundColor(ContextCompat.getColor(rootView.context, style.backgroundColor))
        //頭像使用者ID區塊
        rootView.findViewById<TextView>(R.id.author_name_textView).setTextColor(ContextCompat.getColor(rootView.context, style.headerStyle.nameTextColor))
        // The tint is applied whether or not the ranking group is visible, and it colours whatever
        // drawable the icon view currently holds.
        rootView.findViewById<ImageView>(R.id.author_ranking_icon_imageView).imageTintList = ColorStateList.valueOf(ContextCompat.getColor(rootView.context, style.headerStyle.rankingIconTintColor))
        rootView.findViewById<TextView>(R.id.author_ranking_textView).setTextColor(ContextCompat.getColor(rootView.context, style.headerStyle.rankingTextColor))
        // The time text colour comes from the header style, the same source as the name and
        // ranking colours.
        rootView.findViewById<TextView>(R.id.reply_createTime_textView).setTextColor(ContextCompat.getColor(rootView.context, style.headerStyle.timeTextColor))
        //留言內容
        rootView.findViewById<TextView>(R.id.reply_content_textView).setTextColor(ContextCompat.getColor(rootView.context, style.contentStyle.contentTextColor))

        //底部區域
        rootView.findViewById<ImageView>(R.id.like_reply_icon_imageView).setImageResource(style.footerStyle.likeIcon)
        //按讚底色 與 讚數換色
        if (data.footer.likeIsHighlight) {
            // A liked reply tints both the like icon and its count with the active colour, in step
            // with the cleared like listener.
            setLikeIconTextTint(style.footerStyle.likeActiveColor,rootView.findViewById(R.id.like_reply_icon_imageView),rootView.findViewById(R.id.like_reply_count_textView))
        } else {
            // An unliked reply gets the non-active colour, and its like listener stays attached so
            // a tap can still like it.
            setLikeIconTextTint(style.footerStyle.likeNonActiveColor,rootView.findViewById(R.id.like_reply_icon_imageView),rootView.findViewById(R.id.like_reply_count_textView))
        }
        //endregion
    }
}
