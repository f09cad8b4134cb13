/*
 * Fills a list row for a forum post that carries a video: author header, an optional ranking
 * badge, creation time, stock tags, video thumbnail, collapsible text and a like/reply footer. It
 * then colors everything from the card style. onBind first resets header views and clears
 * listeners so a recycled row keeps nothing from its previous post, then fills from the post and
 * calls setStyle last. A shared player view is attached and detached from outside through
 * bindPlayer and unBindPlayerAndReset, and onBind reads the player container's child count to
 * decide whether the thumbnail should show. Clicks go to listener objects that receive this holder
 * and the post; the row click goes to the weakly held post view.
 */
package com.privovio.community.page.forum.postviewholder

import android.content.res.ColorStateList
import android.graphics.drawable.VectorDrawable
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.forum.avatar.VideoAvatarClickListener
import app.forum.avatar.VideoDiscussClickListener
import app.forum.avatar.VideoExpandClickListener
import app.forum.avatar.VideoMoreClickListener
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.privovio.community.R
import com.privovio.community.model.forum.IFormatTime
import com.privovio.community.model.forum.IForumPostView
import com.privovio.community.style.forum.post.ForumPostCardStyle
import com.privovio.community.style.ranking.ShowUserRanking
import com.privovio.community.variable.forum.post.ForumPost
import java.lang.ref.WeakReference
import unnamed.ForumPostVideoClickListener

/**
 * ForumPostVideoViewHolder 影片 view holder
 *
 */
open class ForumPostVideoViewHolder(
    view: View,
    style: ForumPostCardStyle,
    showUserRanking: ShowUserRanking,
    stockTagPool: RecyclerView.RecycledViewPool,
    requestManager: RequestManager,
    private val contentWidth: Int,
    @JvmField val postView: WeakReference<IForumPostView>,
    private val timeFormat: IFormatTime
) : ForumPostBaseViewHolder<ForumPost>(view, style, showUserRanking, stockTagPool, requestManager) {

    /**
     * 設置播放器位置
     */
    fun bindPlayer(playerView: View) {
        // An Android View can have only one parent, so the caller must detach playerView from any
        // other row, for example through unBindPlayerAndReset, before attaching it here, or
        // addView throws.
        itemView.findViewById<FrameLayout>(R.id.video_play_container_frameLayout).addView(playerView)
        // Focus is cleared again in unBindPlayerAndReset, so attach and detach should be called in
        // pairs on the same playerView.
        playerView.requestFocus()
    }

    /**
     * 顯示或隱藏等待圖示
     */
    fun setProgressBarVisibility(isShow: Boolean) {
        if (isShow) itemView.findViewById<ProgressBar>(R.id.video_loading_progressBar).show() else itemView.findViewById<ProgressBar>(R.id.video_loading_progressBar).hide()
    }

    /**
     * 顯示或隱藏縮圖
     */
    fun setThumbnailVisibility(isShow: Boolean) {
        if (isShow) itemView.findViewById<ImageView>(R.id.video_thumbnail_imageView).show() else itemView.findViewById<ImageView>(R.id.video_thumbnail_imageView).hide()
    }

    /**
     * 重置所有東西重新畫面
     */
    fun unBindPlayerAndReset(playerView: View) {
        // The thumbnail is restored before the player is removed so the row shows an image instead
        // of an empty container; the spinner is hidden because no playback remains to wait for.
        itemView.findViewById<ImageView>(R.id.video_thumbnail_imageView).show()
        itemView.findViewById<ProgressBar>(R.id.video_loading_progressBar).hide()
        itemView.findViewById<FrameLayout>(R.id.video_play_container_frameLayout).removeView(playerView)
        playerView.clearFocus()
    }

    override fun onBind(data: ForumPost) {

        // Set on every bind so the lambda captures the current post rather than a recycled one; if
        // the post view has already been collected, get() returns null and the tap does nothing.
        itemView.setOnClickListener {
            postView.get()?.clickDetail(data, itemView)
        }

        // 預設值清空
        itemView.findViewById<ImageView>(R.id.profile_imageView).setImageResource(R.drawable.community_ic_post_profile_sample)
        itemView.findViewById<TextView>(R.id.author_name_textView).setText(R.string.community_default_author_name)
        itemView.findViewById<TextView>(R.id.author_ranking_textView).setText(R.string.community_default_author_ranking)
        itemView.findViewById<TextView>(R.id.post_createTime_textView).setText(R.string.community_empty_text)
        // Cleared here and set again further down, so no tap reaches the previous post's listener
        // while the row is being rebound.
        itemView.findViewById<View>(R.id.more_action_touch_view).setOnClickListener(null)

        // 作者
        val author = data.header.author
        itemView.findViewById<TextView>(R.id.author_name_textView).text = author.displayName
        // Glide ties the request to the ImageView, so a new load replaces any request still
        // pending from the row's previous post.
        requestManager.load(author.profileUrl)
            .apply(RequestOptions.circleCropTransform())
            .into(itemView.findViewById<ImageView>(R.id.profile_imageView))
        itemView.findViewById<ImageView>(R.id.profile_imageView).setOnClickListener(VideoAvatarClickListener(author, itemView, this, data))

        // 排名
        val ranking = author.ranking
        // Hidden first so the group shows only when a ranking exists and isShowRanking returns
        // true; a null ranking or a false result both leave it gone.
        itemView.findViewById<Group>(R.id.ranking_group).visibility = View.GONE
        if (ranking != null) {
            val resultShow = showUserRanking.isShowRanking(ranking)
            itemView.findViewById<Group>(R.id.ranking_group).visibility = if (resultShow) View.VISIBLE else View.GONE

            if (resultShow) {
                itemView.findViewById<TextView>(R.id.author_ranking_textView).text = ranking.displayName

                (ResourcesCompat.getDrawable(
                    itemView.context.resources,
                    ranking.iconDrawable,
                    null
                ) as? VectorDrawable)?.let {
                    // setStyle later also sets imageTintList on this ImageView, from the style's
                    // ranking icon tint color.
                    it.setTint(ContextCompat.getColor(itemView.context, R.color.community_forum_post_header_author_ranking_textColor))
                    itemView.findViewById<ImageView>(R.id.author_ranking_icon_imageView).setImageDrawable(it)
                }
            }
        }

        // 時間
        itemView.findViewById<TextView>(R.id.post_createTime_textView).text = timeFormat.getDiffTimeText(nowCal, data.createTime, null)

        // 股票標籤
        itemView.findViewById<RecyclerView>(R.id.stockTag_container_recyclerView).visibility = if (data.header.stockTags == null) View.GONE else View.VISIBLE
        // Visibility depends only on null: an empty tag list still leaves the container visible.
        data.header.stockTags?.let {
            setStockTags(it, itemView.findViewById<RecyclerView>(R.id.stockTag_container_recyclerView))
        }

        // 三個點
        itemView.findViewById<View>(R.id.more_action_touch_view).setOnClickListener(VideoMoreClickListener(this, data))

        // 影片
        data.message.video?.let { video ->
            val thumbnailUrl = video.thumbnailImageUrl ?: return@let
            // A child in the container means the player is still attached to this row, so the
            // thumbnail and spinner stay hidden and the video stays in view; otherwise the
            // thumbnail is shown and the spinner hidden. A null video or thumbnail URL skips this
            // whole block.
            if (itemView.findViewById<FrameLayout>(R.id.video_play_container_frameLayout).childCount > 0) {
                itemView.findViewById<ImageView>(R.id.video_thumbnail_imageView).hide()
                itemView.findViewById<ProgressBar>(R.id.video_loading_progressBar).hide()
            } else {
                itemView.findViewById<ProgressBar>(R.id.video_loading_progressBar).hide()
                itemView.findViewById<ImageView>(R.id.video_thumbnail_imageView).show()
            }

            // The thumbnail is loaded even while the player covers it, so it is ready when
            // unBindPlayerAndReset shows it again.
            requestManager.load(thumbnailUrl)
                .into(itemView.findViewById<ImageView>(R.id.video_thumbnail_imageView))
        }

        // 文章內容
        data.message.let { message ->
            val textView = itemView.findViewById<TextView>(R.id.content_text_view)

            // With no text, the read-more button is hidden and its listener dropped, so it cannot
            // expand a previous post's text.
            if (message.text == null) {
                textView.setText(R.string.community_empty_text)
                itemView.findViewById<TextView>(R.id.read_more_textView).hide()
                itemView.findViewById<TextView>(R.id.read_more_textView).setOnClickListener(null)
            } else {
                textView.text = message.text
                // Lifting the line cap first undoes the 2-line limit a recycled row may carry and
                // lets the line measurement below see the full text.
                textView.maxLines = Int.MAX_VALUE

                when {
                    // Once message.hasExpanded is true, the full text stays shown on every later
                    // bind, without a read-more button.
                    message.hasExpanded -> {
                        itemView.findViewById<TextView>(R.id.read_more_textView).setOnClickListener(null)
                        itemView.findViewById<TextView>(R.id.read_more_textView).hide()
                    }
                    // Example: text measuring 5 lines at contentWidth is cut to 2 lines and gets a
                    // read-more button whose listener holds the text view and message; text of
                    // exactly 2 lines falls to the else branch and shows fully.
                    measureTextViewLineCount(textView, contentWidth) > 2 -> {
                        textView.maxLines = 2
                        itemView.findViewById<TextView>(R.id.read_more_textView).setOnClickListener(VideoExpandClickListener(textView, itemView, message, this, data))
                        itemView.findViewById<TextView>(R.id.read_more_textView).show()
                    }
                    else -> {
                        itemView.findViewById<TextView>(R.id.read_more_textView).setOnClickListener(null)
                        itemView.findViewById<TextView>(R.id.read_more_textView).hide()
                    }
                }
            }
        }

        // 重置按鍵按讚留言數量
        itemView.findViewById<TextView>(R.id.like_count_textView).setText(R.string.community_zero_text)
        // Counts and listeners are reset before new values are set, so no path leaves a recycled
        // row with old numbers or click targets.
        itemView.findViewById<TextView>(R.id.reply_count_textView).setText(R.string.community_zero_text)
        itemView.findViewById<Button>(R.id.like_button).setOnClickListener(null)
        itemView.findViewById<Button>(R.id.discuss_button).setOnClickListener(null)
        itemView.findViewById<Button>(R.id.third_option_button).setOnClickListener(null)

        // 按讚留言數量
        itemView.findViewById<TextView>(R.id.like_count_textView).text = checkFooterCount(data.footer.likeCount)
        // Both counts pass through checkFooterCount before display.
        itemView.findViewById<TextView>(R.id.reply_count_textView).text = checkFooterCount(data.footer.replyCount)

        // 按鍵按讚留言數量
        if (data.footer.likeIsHighlight.not()) {
            // A highlighted like keeps the null listener set above, so tapping it again does
            // nothing; the first argument tells the two buttons apart, 0 here and 1 for the third
            // option.
            itemView.findViewById<Button>(R.id.like_button).setOnClickListener(ForumPostVideoClickListener(0, this, data))
        }
        itemView.findViewById<Button>(R.id.discuss_button).setOnClickListener(VideoDiscussClickListener(itemView, this, data))
        itemView.findViewById<Button>(R.id.third_option_button).setOnClickListener(ForumPostVideoClickListener(1, this, data))

        // Runs after the content is filled because its colors depend on the footer's highlight and
        // bookmark flags.
        setStyle(data)

        // Lets code that holds only the row view get back to this holder.
        itemView.tag = this
    }

    /**
     * Every color and icon comes from the style as a resource ID and is resolved against the row's
     * context on each call, so a new style takes effect at the next bind.
     */
    override fun setStyle(data: ForumPost) {
        // container 背景
        itemView.findViewById<ConstraintLayout>(R.id.post_container_constrainLayout).setBackgroundColor(ContextCompat.getColor(itemView.context, style.backgroundColor))
        // 作者
        itemView.findViewById<TextView>(R.id.author_name_textView).setTextColor(ContextCompat.getColor(itemView.context, style.headerStyle.nameTextColor))
        // This tint is set after onBind tints the ranking drawable.
        itemView.findViewById<ImageView>(R.id.author_ranking_icon_imageView).imageTintList =
            ColorStateList.valueOf(ContextCompat.getColor(itemView.context, style.headerStyle.rankingIconTintColor))
        itemView.findViewById<TextView>(R.id.author_ranking_textView).setTextColor(ContextCompat.getColor(itemView.context, style.headerStyle.rankingTextColor))
        itemView.findViewById<TextView>(R.id.post_createTime_textView).setTextColor(ContextCompat.getColor(itemView.context, style.headerStyle.timeTextColor))
        itemView.findViewById<ImageView>(R.id.more_action_imageView).setImageResource(style.headerStyle.moreActionIcon)
        itemView.findViewById<ImageView>(R.id.more_action_imageView).imageTintList =
            ColorStateList.valueOf(ContextCompat.getColor(itemView.context, style.headerStyle.moreActionIconTintColor))
        // 文章內容
        itemView.findViewById<TextView>(R.id.content_text_view).setTextColor(ContextCompat.getColor(itemView.context, style.contentStyle.contentTextColor))
        // The read-more label comes from the style, not the layout.
        itemView.findViewById<TextView>(R.id.read_more_textView).setText(style.contentStyle.readMoreText)
        itemView.findViewById<TextView>(R.id.read_more_textView).setTextColor(ContextCompat.getColor(itemView.context, style.contentStyle.readMoreTextColor))
        // 下方數量
        itemView.findViewById<ImageView>(R.id.like_icon_imageView).setImageResource(style.footerStyle.likeIcon)
        // The same likeIsHighlight flag also decides in onBind whether the like button gets a
        // listener, so the highlighted tint matches a button that ignores taps.
        if (data.footer.likeIsHighlight) {
            setFooterIconTextTint(style.footerStyle.likeActiveColor, itemView.findViewById<ImageView>(R.id.like_icon_imageView), itemView.findViewById<TextView>(R.id.like_count_textView))
        } else {
            setFooterIconTextTint(style.footerStyle.likeNonActiveColor, itemView.findViewById<ImageView>(R.id.like_icon_imageView), itemView.findViewById<TextView>(R.id.like_count_textView))
        }

        itemView.findViewById<ImageView>(R.id.reply_icon_imageView).setImageResource(style.footerStyle.discussIcon)
        // Example: replyIsHighlight true tints the reply icon and count with discussActiveColor;
        // false uses discussNonActiveColor.
        if (data.footer.replyIsHighlight) {
            setFooterIconTextTint(style.footerStyle.discussActiveColor, itemView.findViewById<ImageView>(R.id.reply_icon_imageView), itemView.findViewById<TextView>(R.id.reply_count_textView))
        } else {
            setFooterIconTextTint(style.footerStyle.discussNonActiveColor, itemView.findViewById<ImageView>(R.id.reply_icon_imageView), itemView.findViewById<TextView>(R.id.reply_count_textView))
        }

        itemView.findViewById<ImageView>(R.id.share_imageView).setImageResource(style.footerStyle.shareIcon)
        itemView.findViewById<ImageView>(R.id.share_imageView).imageTintList =
            ColorStateList.valueOf(ContextCompat.getColor(itemView.context, style.footerStyle.shareIconTintColor))
        if (data.footer.isBookmark) {
            // The icon follows isBookmark even when showBookmarkOption hides the view below.
            itemView.findViewById<ImageView>(R.id.bookmark_imageView).setImageResource(style.footerStyle.bookmarkIcon)
        } else {
            itemView.findViewById<ImageView>(R.id.bookmark_imageView).setImageResource(style.footerStyle.nonBookmarkIcon)
        }
        val isShowBookmarkOption = style.footerStyle.showBookmarkOption
        // Bookmark and share are exclusive: showBookmarkOption true shows bookmark and hides
        // share, false does the opposite, so exactly one of the two is visible.
        itemView.findViewById<ImageView>(R.id.bookmark_imageView).visibility = if (isShowBookmarkOption) View.VISIBLE else View.GONE
        itemView.findViewById<ImageView>(R.id.share_imageView).visibility = if (isShowBookmarkOption.not()) View.VISIBLE else View.GONE
    }
}
