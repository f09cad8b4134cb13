/*
 * Shows one forum article as a RecyclerView row: the author's avatar loaded with Glide, the name,
 * the content, an optional stock tag, reply and like counts with their icons, and the creation
 * time. The constructor connects three touch targets to callbacks from the adapter through one
 * shared ClickListener class. ClickListener picks its callback by an integer kind and passes the
 * holder's layout position as it is when the click happens. The stock callback is optional, and a
 * tag tap with no stock callback set does nothing.
 */
package com.privovio.dalbetix.view.forum.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.forumarticle.ForumArticleInfo
import com.privovio.dalbetix.utils.DateTimeDisplayMethod

class ForumArticleViewHolder(
    itemView: View,
    likeClickListener: (Int) -> Unit,//layout position
    discussClickEvent: (Int) -> Unit,//layout position
    goToStockClickEvent: ((Int) -> Unit)? = null //layout position
) : ForumBaseViewHolder(itemView) {
    private val tagLayout: ConstraintLayout = itemView.findViewById(R.id.tag_layout)
    private val tagStockTextView: TextView = itemView.findViewById(R.id.tag_stock_textView)
    private val userHeadImage: ImageView = itemView.findViewById(R.id.image_user_head)
    private val userNameTextView: TextView = itemView.findViewById(R.id.text_view_user_name)
    private val articleDateTextView: TextView = itemView.findViewById(R.id.text_view_artical_date)
    private val contentTextView: TextView = itemView.findViewById(R.id.text_view_content)
    private val likeImage: ImageView = itemView.findViewById(R.id.image_like)
    private val likeCountTextView: TextView = itemView.findViewById(R.id.text_view_like_count)
    private val likeTouchView = itemView.findViewById<View>(R.id.like_touch_view)
    private val discussCountTextView: TextView = itemView.findViewById(R.id.text_view_discuss_count)
    private val discussImage: ImageView = itemView.findViewById(R.id.image_discuss)
    private val discussTouchView = itemView.findViewById<View>(R.id.discuss_touch_view)

    init {
        // Kind 0 is the only kind that accepts a null callback, so goToStockClickEvent can be left
        // out without affecting the like and discuss targets.
        tagLayout.setOnClickListener(ClickListener(0, this, goToStockClickEvent))
        likeTouchView.setOnClickListener(ClickListener(1, this, likeClickListener))
        discussTouchView.setOnClickListener(ClickListener(2, this, discussClickEvent))
    }

    override fun bind(article: ForumArticleInfo) {
        Glide.with(itemView.context)
            .load(article.authorImage)
            .into(userHeadImage)
        userNameTextView.text = article.authorName
        contentTextView.text = article.content

        // A null commKey hides the whole tag. Otherwise the tag shows the key and the name
        // separated by a space, so commKey 1234 with commName Abc shows "1234 Abc".
        if (article.commKey == null) tagLayout.visibility = View.GONE
        else {
            // a recycled holder may have hidden the tag before
            tagLayout.visibility = View.VISIBLE
            tagStockTextView.text = "${article.commKey} ${article.commName}"
        }

        // Any non-zero replyCount switches to the clicked chat icon, so 0 gives chat and 3 gives
        // chat_clicked.
        val resourceId = if (article.replyCount != 0) R.drawable.chat_clicked else R.drawable.chat
        discussImage.setImageResource(resourceId)
        discussCountTextView.text = "${article.replyCount}"

        // The like icon follows isLiked only, while the count text shows likeCount independently.
        val likeImageResourceId = if (article.isLiked) R.drawable.thumb_clicked else R.drawable.thumb
        likeCountTextView.text = "${article.likeCount}"
        likeImage.setImageResource(likeImageResourceId)

        // A null createTime is passed on as 0L, so a time text is still produced.
        val dateTimeText =
            DateTimeDisplayMethod.getCustomTimeTextWithSecond(article.createTime ?: 0L)
        articleDateTextView.text = dateTimeText
    }

    /**
     * The holder and callback are stored as Any and cast back in onClick. Kinds 1 and 2 cast the
     * callback to a non-null function, and any kind other than 0 to 2 throws.
     */
    class ClickListener(private val kind: Int, private val holder: Any, private val callback: Any?) :
        View.OnClickListener {
        @Suppress("UNCHECKED_CAST")
        override fun onClick(v: View) {
            // layoutPosition is read at click time, so a recycled holder reports the row it
            // currently shows.
            when (kind) {
                0 -> {
                    (callback as ((Int) -> Unit)?)?.invoke((holder as ForumArticleViewHolder).layoutPosition)
                }
                1 -> {
                    (callback as (Int) -> Unit).invoke((holder as ForumArticleViewHolder).layoutPosition)
                }
                2 -> {
                    (callback as (Int) -> Unit).invoke((holder as ForumArticleViewHolder).layoutPosition)
                }
                else -> {
                    throw NullPointerException()
                }
            }
        }
    }
}
