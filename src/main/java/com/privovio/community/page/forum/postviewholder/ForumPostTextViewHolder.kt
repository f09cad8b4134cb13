/*
 * Binds a ForumPost into one card of a RecyclerView. onBind first puts the header back to
 * placeholder values and clears listeners left from an earlier bind, then fills in the author,
 * ranking, time, stock tags, content text and footer counts. The click listener objects it
 * attaches receive this holder and the post. Content text is capped at two lines, with a read-more
 * control, when its measured line count at contentWidth is above two and the message is not yet
 * expanded. onBind ends by calling setStyle, which applies colours and icons from
 * ForumPostCardStyle and picks active or non-active footer tints from the post's highlight flags.
 */
package com.privovio.community.page.forum.postviewholder

import android.graphics.drawable.VectorDrawable
import android.content.res.ColorStateList
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.forum.avatar.TextAvatarClickListener
import app.forum.avatar.TextDiscussClickListener
import app.forum.avatar.TextExpandClickListener
import app.forum.avatar.TextMoreClickListener
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.privovio.community.R
import com.privovio.community.model.forum.IFormatTime
import com.privovio.community.model.forum.IForumPostView
import com.privovio.community.style.forum.post.ForumPostCardStyle
import com.privovio.community.style.ranking.ShowUserRanking
import com.privovio.community.variable.forum.post.ForumPost
import java.lang.ref.WeakReference
import unnamed.ForumPostTextClickListener

/**
 * The host screen is held through a WeakReference, so the whole-card click does nothing once it
 * has been cleared. contentWidth is the width used when measuring the content's line count.
 */
internal open class ForumPostTextViewHolder(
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
     * Holders are recycled, so every view this method touches is either reset or overwritten.
     * Nothing from a previous post is left showing or clickable.
     */
    override fun onBind(data: ForumPost) {

        // If postView has been cleared, get() returns null and the safe call skips clickDetail.
        itemView.setOnClickListener { postView.get()?.clickDetail(data, itemView) }

        // These defaults stay visible until the real values arrive. The sample avatar, for
        // example, shows until Glide finishes loading the author's image.
        itemView.findViewById<ImageView>(R.id.profile_imageView)
            .setImageResource(R.drawable.community_ic_post_profile_sample)
        itemView.findViewById<TextView>(R.id.author_name_textView)
            .setText(R.string.community_default_author_name)
        itemView.findViewById<TextView>(R.id.author_ranking_textView)
            .setText(R.string.community_default_author_ranking)
        itemView.findViewById<TextView>(R.id.post_createTime_textView)
            .setText(R.string.community_empty_text)
        // The more-action listener is cleared here and attached again with the current post
        // further down.
        itemView.findViewById<View>(R.id.more_action_touch_view).setOnClickListener(null)

        //header
        val author = data.header.author
        itemView.findViewById<TextView>(R.id.author_name_textView).text = author.displayName
        // The load is asynchronous and circle-cropped, so the placeholder set above stays on
        // screen until the request completes.
        requestManager.load(author.profileUrl)
            .apply(RequestOptions.circleCropTransform())
            .into(itemView.findViewById<ImageView>(R.id.profile_imageView))
        // The avatar listener receives the author, the item view, this holder and the post, so it
        // can act on the exact card that was tapped.
        itemView.findViewById<ImageView>(R.id.profile_imageView).setOnClickListener(
            TextAvatarClickListener(
                author,
                itemView,
                this,
                data
            )
        )
        // The ranking group starts hidden; its text is only touched when the author has a ranking.
        itemView.findViewById<Group>(R.id.ranking_group).visibility = View.GONE
        // A null ranking leaves the group GONE from the line above. A non-null ranking is still
        // shown only if showUserRanking.isShowRanking accepts it.
        author.ranking?.let {
            val show = showUserRanking.isShowRanking(it)
            itemView.findViewById<Group>(R.id.ranking_group).visibility = if (show)
                View.VISIBLE
            else
                View.GONE

            if (show) {
                itemView.findViewById<TextView>(R.id.author_ranking_textView).text = it.displayName
                // The icon is tinted and assigned only when the resource loads as a
                // VectorDrawable. Any other drawable type is not applied to the image view.
                val iconDrawable =
                    ResourcesCompat.getDrawable(itemView.context.resources, it.iconDrawable, null)
                (iconDrawable as? VectorDrawable)?.let { vectorDrawable ->
                    vectorDrawable.setTint(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.community_forum_post_header_author_ranking_textColor
                        )
                    )
                    itemView.findViewById<ImageView>(R.id.author_ranking_icon_imageView)
                        .setImageDrawable(vectorDrawable)
                }
            }
        }

        // The time text is the difference between nowCal and the post's createTime, as formatted
        // by the injected IFormatTime.
        itemView.findViewById<TextView>(R.id.post_createTime_textView).text =
            timeFormat.getDiffTimeText(nowCal, data.createTime, null)

        // Stock tags are bound only when the header has a list; a null list hides the tag
        // RecyclerView.
        itemView.findViewById<RecyclerView>(R.id.stockTag_container_recyclerView).visibility = if (data.header.stockTags == null) View.GONE else View.VISIBLE
        // The tag list and its RecyclerView are handed to setStockTags only when the list exists.
        // The visibility line above has already hidden the container for null.
        data.header.stockTags?.let { stockTags ->
            setStockTags(
                stockTags,
                itemView.findViewById<RecyclerView>(R.id.stockTag_container_recyclerView)
            )
        }

        itemView.findViewById<View>(R.id.more_action_touch_view).setOnClickListener(
            TextMoreClickListener(
                this,
                data
            )
        )


        //Content
        val message = data.message
        // A message with no text shows the empty string and no read-more control. This avoids the
        // double-bang on the next branch.
        with(itemView) {
            if (message.text == null) {
                findViewById<TextView>(R.id.content_text_view).setText(R.string.community_empty_text)
                findViewById<TextView>(R.id.read_more_textView).hide()
                findViewById<TextView>(R.id.read_more_textView).setOnClickListener(null)
            } else {
                val textContent = message.text!!
                findViewById<TextView>(R.id.content_text_view).text = textContent
                // The cap is lifted before measuring, so a two-line limit left by an earlier bind
                // of this holder does not carry over. Expanded and short text can then show in
                // full.
                findViewById<TextView>(R.id.content_text_view).maxLines = Integer.MAX_VALUE
                // Once expanded, the message keeps its full height on rebind, and no read-more
                // control is offered.
                if (message.hasExpanded) {
                    findViewById<TextView>(R.id.read_more_textView).setOnClickListener(null)
                    findViewById<TextView>(R.id.read_more_textView).hide()
                } else {
                    // The count is compared against 2. For example, a count of 5 sets maxLines to
                    // 2 and shows read-more, while a count of 2 leaves the text uncapped and hides
                    // read-more.
                    val count = measureTextViewLineCount(
                        findViewById<TextView>(R.id.content_text_view),
                        contentWidth
                    )
                    if (count > 2) {
                        findViewById<TextView>(R.id.content_text_view).maxLines = 2
                        // The expand listener gets the content view, item view, message, holder
                        // and post, so it can act on this card's text and message.
                        findViewById<TextView>(R.id.read_more_textView).setOnClickListener(
                            TextExpandClickListener(
                                findViewById<TextView>(R.id.content_text_view),
                                itemView,
                                message,
                                this@ForumPostTextViewHolder,
                                data
                            )
                        )
                        findViewById<TextView>(R.id.read_more_textView).show()
                    } else {
                        findViewById<TextView>(R.id.read_more_textView).setOnClickListener(null)
                        findViewById<TextView>(R.id.read_more_textView).hide()
                    }
                }
            }
        }

        //footer
        with(itemView) {
            // Counts and listeners are reset first so a recycled footer never keeps the previous
            // post's numbers or handlers.
            findViewById<TextView>(R.id.like_count_textView).setText(R.string.community_zero_text)
            findViewById<TextView>(R.id.reply_count_textView).setText(R.string.community_zero_text)

            findViewById<Button>(R.id.like_button).setOnClickListener(null)
            findViewById<Button>(R.id.discuss_button).setOnClickListener(null)
            findViewById<Button>(R.id.third_option_button).setOnClickListener(null)

            // The raw like and reply counts go through checkFooterCount before being shown.
            findViewById<TextView>(R.id.like_count_textView).text =
                checkFooterCount(data.footer.likeCount)
            findViewById<TextView>(R.id.reply_count_textView).text =
                checkFooterCount(data.footer.replyCount)

            // When likeIsHighlight is true, the like button keeps the null listener set above, so
            // tapping it does nothing.
            if (!data.footer.likeIsHighlight) {
                findViewById<Button>(R.id.like_button).setOnClickListener(
                    ForumPostTextClickListener(
                        0,
                        this@ForumPostTextViewHolder,
                        data
                    )
                )
            }
            findViewById<Button>(R.id.discuss_button).setOnClickListener(
                TextDiscussClickListener(
                    itemView,
                    this@ForumPostTextViewHolder,
                    data
                )
            )
            // The like button and the third option share ForumPostTextClickListener. They differ
            // only in the first argument: 0 for like, 1 here.
            findViewById<Button>(R.id.third_option_button).setOnClickListener(
                ForumPostTextClickListener(
                    1,
                    this@ForumPostTextViewHolder,
                    data
                )
            )
        }

        //設定style
        setStyle(data)
    }

    /**
     * Called at the end of onBind, this method turns the resource ids in style into colours and
     * icons. Footer tints depend on the post's highlight and bookmark flags.
     */
    override fun setStyle(data: ForumPost) {
        //style
        with(itemView) {
            // Style fields hold colour resource ids, which ContextCompat.getColor resolves against
            // this item's context.
            findViewById<ConstraintLayout>(R.id.post_container_constrainLayout).setBackgroundColor(
                ContextCompat.getColor(itemView.context, style.backgroundColor)
            )

            //header
            findViewById<TextView>(R.id.author_name_textView).setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    style.headerStyle.nameTextColor
                )
            )
            // ColorStateList.valueOf wraps one colour, so the icon has the same tint in every view
            // state.
            findViewById<ImageView>(R.id.author_ranking_icon_imageView).imageTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        itemView.context,
                        style.headerStyle.rankingIconTintColor
                    )
                )
            findViewById<TextView>(R.id.author_ranking_textView).setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    style.headerStyle.rankingTextColor
                )
            )
            findViewById<TextView>(R.id.post_createTime_textView).setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    style.headerStyle.timeTextColor
                )
            )
            findViewById<ImageView>(R.id.more_action_imageView)
                .setImageResource(style.headerStyle.moreActionIcon)
            findViewById<ImageView>(R.id.more_action_imageView).imageTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        itemView.context,
                        style.headerStyle.moreActionIconTintColor
                    )
                )


            //content
            findViewById<TextView>(R.id.content_text_view).setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    style.contentStyle.contentTextColor
                )
            )
            // The read-more label comes from the style, not from the layout.
            findViewById<TextView>(R.id.read_more_textView).setText(style.contentStyle.readMoreText)
            findViewById<TextView>(R.id.read_more_textView).setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    style.contentStyle.readMoreTextColor
                )
            )

            //footer
            findViewById<ImageView>(R.id.like_icon_imageView)
                .setImageResource(style.footerStyle.likeIcon)

            // The active or non-active colour goes to both the icon and the count text. For
            // example, a highlighted like makes both use likeActiveColor.
            if (data.footer.likeIsHighlight) {
                setFooterIconTextTint(
                    style.footerStyle.likeActiveColor,
                    findViewById<ImageView>(R.id.like_icon_imageView),
                    findViewById<TextView>(R.id.like_count_textView)
                )
            } else {
                setFooterIconTextTint(
                    style.footerStyle.likeNonActiveColor,
                    findViewById<ImageView>(R.id.like_icon_imageView),
                    findViewById<TextView>(R.id.like_count_textView)
                )
            }

            findViewById<ImageView>(R.id.reply_icon_imageView)
                .setImageResource(style.footerStyle.discussIcon)
            // Reply tinting follows the same rule, driven by replyIsHighlight.
            if (data.footer.replyIsHighlight) {
                setFooterIconTextTint(
                    style.footerStyle.discussActiveColor,
                    findViewById<ImageView>(R.id.reply_icon_imageView),
                    findViewById<TextView>(R.id.reply_count_textView)
                )
            } else {
                setFooterIconTextTint(
                    style.footerStyle.discussNonActiveColor,
                    findViewById<ImageView>(R.id.reply_icon_imageView),
                    findViewById<TextView>(R.id.reply_count_textView)
                )
            }

            findViewById<ImageView>(R.id.share_imageView)
                .setImageResource(style.footerStyle.shareIcon)
            findViewById<ImageView>(R.id.share_imageView).imageTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        itemView.context,
                        style.footerStyle.shareIconTintColor
                    )
                )

            // The bookmark icon is chosen per post from isBookmark, whether or not the bookmark
            // view ends up visible.
            if (data.footer.isBookmark) {
                findViewById<ImageView>(R.id.bookmark_imageView)
                    .setImageResource(style.footerStyle.bookmarkIcon)
            } else {
                findViewById<ImageView>(R.id.bookmark_imageView)
                    .setImageResource(style.footerStyle.nonBookmarkIcon)
            }
            // Exactly one of bookmark and share is visible. When showBookmarkOption is true,
            // bookmark is VISIBLE and share is GONE; when it is false, the reverse.
            val useBookmark = style.footerStyle.showBookmarkOption
            findViewById<ImageView>(R.id.bookmark_imageView).visibility =
                if (useBookmark) View.VISIBLE else View.GONE
            findViewById<ImageView>(R.id.share_imageView).visibility =
                if (useBookmark) View.GONE else View.VISIBLE
        }
    }
}
