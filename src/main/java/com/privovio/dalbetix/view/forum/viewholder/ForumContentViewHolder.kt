/*
 * Shows a forum article as a simpler row: the content, the author name, the avatar loaded by Glide
 * into the head image, and the creation date.
 */
package com.privovio.dalbetix.view.forum.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.forumarticle.ForumArticleInfo
import com.privovio.dalbetix.utils.DateTimeDisplayMethod

class ForumContentViewHolder(view: View) : ForumBaseViewHolder(view) {
    private val contentTextView: TextView = view.findViewById(R.id.text_view_content)
    private val dateTextView: TextView = view.findViewById(R.id.date_textView)
    private val userNameTextView: TextView = view.findViewById(R.id.text_view_user_name)
    private val replyHeadImage: ImageView = view.findViewById(R.id.reply_head_icon_circleImageView)
    override fun bind(article: ForumArticleInfo) {
        contentTextView.text = article.content
        // A null createTime falls back to 0L, and the date is formatted with the pattern
        // yyyy/MM/dd.
        dateTextView.text = DateTimeDisplayMethod.getForumItemTimeDisplayWithSecond(article.createTime ?: 0L,"yyyy/MM/dd")
        userNameTextView.text = article.authorName
        // Glide is started from itemView, not from a context as in ForumArticleViewHolder, so the
        // load is tied to that view.
        Glide.with(itemView)
            .load(article.authorImage)
            .into(replyHeadImage)
    }
}
