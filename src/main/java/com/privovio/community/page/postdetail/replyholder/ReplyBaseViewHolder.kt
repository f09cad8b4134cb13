/*
 * Base for reply-row holders: every subclass must bind a Reply. It also gets two like-footer
 * helpers, one that formats the like count and one that tints the heart icon and the count text
 * together.
 */
package com.privovio.community.page.postdetail.replyholder

import android.content.res.ColorStateList
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.privovio.community.page.forum.postviewholder.ForumBaseViewHolder
import com.privovio.community.variable.postdetail.Reply
import android.view.View

/**
 * 回留言欣賞人數: 0 不顯示，其餘顯示數字
 */

abstract class ReplyBaseViewHolder(view: View): ForumBaseViewHolder(view) {
    /**
     * 強迫子類別實作 onBind
     */
    abstract fun onBind(data: Reply)

    /**
     * A count of 0 becomes an empty string, so no number is drawn. Any other value is printed as
     * is, for example 12 gives "12" and -1 gives "-1".
     */
    fun checkReplyLikeCount(value: Int): String {
        return when (value) {
            0 -> ""
            else -> "$value"
        }
    }

    /**
     * 小愛心icon與多少喜歡文字的高亮或著失去高亮顏色設定
     *
     * @param colorRes containner color id資源
     * @param imageView like icon image view
     * @param textview like count textview
     */
    fun setLikeIconTextTint(@ColorRes colorRes: Int, imageView: ImageView, textview: TextView){
        // The colour resource is resolved once against the row's context, and that one colour goes
        // to both views so they always match.
        val color = ContextCompat.getColor(itemView.context, colorRes)
        imageView.imageTintList = ColorStateList.valueOf(color)
        textview.setTextColor(color)
    }
}
