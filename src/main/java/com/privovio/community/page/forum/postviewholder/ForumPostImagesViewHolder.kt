/*
 * Binds a forum post that carries images into a recycled card view and applies the card's colors
 * and icons. onBind first puts the header back to placeholder values, then fills the author,
 * avatar, ranking, time and stock tags. It then picks one of three image layouts by image count,
 * loads the thumbnails through the shared Glide RequestManager, and binds the text, collapsing it
 * to two lines behind a read-more control. Last it resets and refills the footer counts and
 * buttons, then calls setStyle, which reads the post's footer flags to choose tints and icons.
 * Clicks are handed to listener objects built from this holder and the post, and a tap on the
 * whole card reaches the screen only through the weak postView reference.
 */
package com.privovio.community.page.forum.postviewholder

import android.content.res.ColorStateList
import android.graphics.drawable.VectorDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.privovio.community.R
import com.privovio.community.model.forum.IFormatTime
import com.privovio.community.model.forum.IForumPostView
import com.privovio.community.style.forum.post.ForumPostCardStyle
import com.privovio.community.style.ranking.ShowUserRanking
import com.privovio.community.variable.forum.post.ForumPost
import java.lang.ref.WeakReference
import app.forum.avatar.ImageClickListener
import app.forum.avatar.ImagesAvatarClickListener
import app.forum.avatar.ImagesDiscussClickListener
import app.forum.avatar.ImagesMoreClickListener
import unnamed.ForumPostImagesClickListener

/**
 * ViewHolder of ForumPostImagesPost
 */
class ForumPostImagesViewHolder(
    view: View,
    style: ForumPostCardStyle,
    showUserRanking: ShowUserRanking,
    stockTagPool: RecyclerView.RecycledViewPool,
    requestManager: RequestManager,
    val contentWidth: Int,
    @JvmField val postView: WeakReference<IForumPostView>,
    val timeFormat: IFormatTime,
) : ForumPostBaseViewHolder<ForumPost>(
    view,
    style,
    showUserRanking,
    stockTagPool,
    requestManager
) {

    /**
     * Reading the string resource is put off until the first time the template is read, which only
     * happens for posts with more than three images.
     */
    private val moreTextLazy: Lazy<String> = lazy { view.context.getString(R.string.community_three_more_images_format_text) }
    /**
     * The format template for the remaining-image label on the third thumbnail; it is filled with
     * the count of images beyond the three shown.
     */
    private val moreTextStringTemplate: String by moreTextLazy

    /**
     * Order matters here: the header and footer are cleared before being filled, so a field the
     * new post lacks, such as a null ranking, does not keep the previous post's value in this
     * reused view. setStyle runs last because it tints the footer icons and counts by the
     * highlight flags of this same post.
     */
    override fun onBind(data: ForumPost) {
        // A card tap goes to the screen through the weak reference; once that screen object has
        // been collected, get() returns null and the tap does nothing.
        itemView.setOnClickListener {
            postView.get()?.clickDetail(data, itemView)
        }

        //reset header
        with(itemView) {
            // Placeholder avatar, default name and ranking text, and an empty time are shown until
            // the real values below replace them.
            findViewById<ImageView>(R.id.profile_imageView).setImageResource(
                R.drawable.community_ic_post_profile_sample
            )
            findViewById<TextView>(R.id.author_name_textView).setText(R.string.community_default_author_name)
            findViewById<TextView>(R.id.author_ranking_textView).setText(R.string.community_default_author_ranking)
            // The ranking group starts hidden and becomes visible again only when the author has a
            // ranking that showUserRanking allows.
            findViewById<Group>(R.id.ranking_group).visibility = View.GONE
            findViewById<TextView>(R.id.post_createTime_textView).setText(R.string.community_empty_text)
            // The more-action listener is cleared here and set again once the header is bound.
            findViewById<View>(R.id.more_action_touch_view).setOnClickListener(null)
        }

        with(itemView) {
            //header
            //-----------------------------------------------------------------------------------------------
            //bind data
            val header = data.header
            val author = header.author
            findViewById<TextView>(R.id.author_name_textView).text = author.displayName
            //profile image
            requestManager.load(author.profileUrl)
                .apply(RequestOptions.circleCropTransform())
                .into(findViewById<ImageView>(R.id.profile_imageView))
            // The avatar listener gets the author, the card view, this holder and the post, so
            // that listener can act on the tapped author.
            findViewById<ImageView>(R.id.profile_imageView).setOnClickListener(ImagesAvatarClickListener(author, this, this@ForumPostImagesViewHolder, data))
            //author Ranking
            author.ranking?.let { rank ->
                //show or not show ranking
                val show = showUserRanking.isShowRanking(rank)
                // A ranking that isLowRanking-style checks reject keeps the group hidden, and its
                // label and icon are left untouched.
                findViewById<Group>(R.id.ranking_group).visibility = if (show) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                if (show) {
                    // The rank's icon is recolored only when its resource loads as a
                    // VectorDrawable; any other drawable type falls out of the as? cast to null,
                    // and the icon view keeps whatever drawable it held before.
                    findViewById<TextView>(R.id.author_ranking_textView).text = rank.displayName
                    (ResourcesCompat.getDrawable(
                        itemView.context.resources,
                        rank.iconDrawable,
                        null
                    ) as? VectorDrawable)?.let { vectorDrawable ->
                        //tint icon
                        vectorDrawable.setTint(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.community_forum_post_header_author_ranking_textColor
                            )
                        )
                        findViewById<ImageView>(R.id.author_ranking_icon_imageView).setImageDrawable(
                            vectorDrawable
                        )
                    }
                }
            }
            //bind createTime
            findViewById<TextView>(R.id.post_createTime_textView).apply {
                // Shows the time between the calendar from getNowCal() and the post's createTime
                // as text from timeFormat; the third argument is passed as null.
                text = timeFormat.getDiffTimeText(getNowCal(), data.createTime, null)
            }
            //stockTag
            findViewById<RecyclerView>(R.id.stockTag_container_recyclerView).visibility = if (header.stockTags == null) View.GONE else View.VISIBLE
            header.stockTags?.let { stockTags ->
                setStockTags(stockTags, findViewById(R.id.stockTag_container_recyclerView))
            }
            //more action
            findViewById<View>(R.id.more_action_touch_view).setOnClickListener(ImagesMoreClickListener(this@ForumPostImagesViewHolder, data))

            //*********************************************************************
            //content
            //-----------------------------------------------------------------------------------------------
            //bind images
            data.message.images?.let { images ->
                this.apply {
                    //reset views
                    with(findViewById<TextView>(R.id.content_text_view)) {
                        // The text is cleared and the line limit lifted before layouts change; the
                        // real text and limit are set later in the text-message block.
                        text = context.getString(R.string.community_empty_text)
                        this.maxLines = Int.MAX_VALUE
                    }

                    // Cleared so a read-more tap cannot act on the previous post's message before
                    // the text block sets a new listener.
                    findViewById<TextView>(R.id.read_more_textView).setOnClickListener(null)

                    // Picks the layout by count: 1 shows the single view, 2 the two-image group, 3
                    // the three-image group without overlay, more than 3 the same group with the
                    // darkening overlay and count label. A count of 0 changes no visibility, and a
                    // null image list skips this whole block, so the views keep what the previous
                    // bind set.
                    when (images.size) {
                        //no image
                        0 -> {
                        }
                        //single image view
                        1 -> {
                            //show single image imageView
                            with(findViewById<ImageView>(R.id.content_single_imageView)) {
                                show(this)
                            }
                            //hide two more group
                            with(findViewById<Group>(R.id.community_two_images_group)) {
                                hide(this)
                            }
                            //hide three more group
                            with(findViewById<Group>(R.id.community_three_more_images_group)) {
                                hide(this)
                            }
                        }
                        //two images
                        2 -> {
                            // The three-image group is hidden before the two-image group is shown,
                            // so only one image layout is visible.
                            with(findViewById<Group>(R.id.community_three_more_images_group)) {
                                hide(this)
                            }
                            //hide single image imageView
                            with(findViewById<ImageView>(R.id.content_single_imageView)) {
                                hide(this)
                            }
                            with(findViewById<Group>(R.id.community_two_images_group)) {
                                show(this)
                            }
                        }
                        //three images
                        3 -> {
                            with(findViewById<ImageView>(R.id.content_single_imageView)) {
                                hide(this)
                            }
                            with(findViewById<Group>(R.id.community_two_images_group)) {
                                hide(this)
                            }
                            // With exactly three images every thumbnail is shown, so the overlay
                            // and remaining-count label on the last one are hidden.
                            with(findViewById<View>(R.id.threeMore_images_filter_view)) {
                                hide(this)
                            }
                            with(findViewById<TextView>(R.id.threeMore_images_textView)) {
                                hide(this)
                            }
                            with(findViewById<Group>(R.id.community_three_more_images_group)) {
                                show(this)
                            }
                        }
                        //more than three images
                        else -> {
                            //single image imageView
                            with(findViewById<ImageView>(R.id.content_single_imageView)) {
                                hide(this)
                            }
                            //two more group
                            with(findViewById<Group>(R.id.community_two_images_group)) {
                                hide(this)
                            }
                            //three more group
                            with(findViewById<Group>(R.id.community_three_more_images_group)) {
                                show(this)
                            }
                            // With four or more images the overlay and label mark that images
                            // remain beyond the three thumbnails.
                            with(findViewById<View>(R.id.threeMore_images_filter_view)) {
                                show(this)
                            }
                            with(findViewById<TextView>(R.id.threeMore_images_textView)) {
                                show(this)
                            }
                        }
                    }
                }
            }

            //load images
            data.message.images?.let { images ->
                this.apply {
                    // The cases match the layout choice above: the else branch covers both the
                    // three-image case and the more-than-three case, which share the same three
                    // image views.
                    when (images.size) {
                        //no image
                        0 -> {
                        }
                        // Only the single-image layout gets a click listener here, given the
                        // tapped image and the whole list.
                        1 -> {
                            with(findViewById<ImageView>(R.id.content_single_imageView)) {
                                // Thumbnails, not full images, are loaded, fitted inside the view
                                // with centerInside.
                                val image = images[0]
                                requestManager.load(image.thumbnailImageUrl)
                                    .apply(RequestOptions.centerInsideTransform())
                                    .into(this)
                                setOnClickListener(ImageClickListener(image, images, this@ForumPostImagesViewHolder))
                            }
                        }
                        //two images
                        2 -> {
                            //left
                            with(findViewById<ImageView>(R.id.content_left_two_imageView)) {
                                // The two-image views get no click listener in this method.
                                val image = images[0]
                                requestManager.load(image.thumbnailImageUrl)
                                    .apply(RequestOptions.centerInsideTransform())
                                    .into(this)
                            }
                            //right
                            with(findViewById<ImageView>(R.id.content_right_two_imageView)) {
                                val image = images[1]
                                requestManager.load(image.thumbnailImageUrl)
                                    .apply(RequestOptions.centerInsideTransform())
                                    .into(this)
                            }
                        }
                        //from three or more
                        else -> {
                            //left three more image
                            with(findViewById<ImageView>(R.id.content_left_threeMore_imageView)) {
                                // Only the first three images are loaded; later images are counted
                                // in the label and not shown.
                                val image = images[0]
                                requestManager.load(image.thumbnailImageUrl)
                                    .apply(RequestOptions.centerInsideTransform())
                                    .into(this)
                            }
                            //right. top three more image
                            with(findViewById<ImageView>(R.id.content_right_top_threeMore_imageView)) {
                                val image = images[1]
                                requestManager.load(image.thumbnailImageUrl)
                                    .apply(RequestOptions.centerInsideTransform())
                                    .into(this)
                            }
                            //right. bottom three more image
                            with(findViewById<ImageView>(R.id.content_right_bottom_threeMore_imageView)) {
                                val image = images[2]
                                requestManager.load(image.thumbnailImageUrl)
                                    .apply(RequestOptions.centerInsideTransform())
                                    .into(this)
                            }
                            // Example: with 5 images the label template is filled with 5 - 3 = 2.
                            // With exactly 3 the label is not written here; it was hidden in the
                            // layout step.
                            if (images.size > 3) {
                                //count of remaining images
                                findViewById<TextView>(R.id.threeMore_images_textView).text =
                                    String.format(moreTextStringTemplate, images.size - 3)
                            }
                        }
                    }
                }
            }

            //text message
            data.message.also { message ->
                this.apply {
                    //content text
                    with(findViewById<TextView>(R.id.content_text_view)) contentText@{
                        // The line limit is lifted before measuring, then the text is measured at
                        // contentWidth. A message that is not yet expanded and measures more than
                        // 2 lines, say 5, is clamped to 2 with read-more shown; 2 lines or fewer
                        // hides read-more.
                        if (message.text != null) {
                            text = message.text
                            maxLines = Int.MAX_VALUE
                            if (message.hasExpanded.not()) {
                                //check lines
                                if (measureTextViewLineCount(
                                        this,
                                        contentWidth
                                    ) > 2
                                ) {
                                    // Clamping happens after the measure, so the line count above
                                    // is measured without any limit from an earlier bind.
                                    maxLines = 2
                                    with(this@apply.findViewById<TextView>(R.id.read_more_textView)) {
                                        setOnClickListener {
                                            // The expanded flag lives on the message, not in the
                                            // view, so after this card is recycled and rebound the
                                            // hasExpanded branch below skips clamping and the full
                                            // text stays shown.
                                            message.hasExpanded = true
                                            // The label refers to the content TextView, not to the
                                            // read-more view that owns this listener.
                                            this@contentText.maxLines = Int.MAX_VALUE
                                            // The read-more view hides itself once the text is
                                            // expanded.
                                            hide(this@apply.findViewById<TextView>(R.id.read_more_textView))
                                        }
                                        show(this)
                                    }
                                } else {
                                    with(this@apply.findViewById<TextView>(R.id.read_more_textView)) {
                                        setOnClickListener(null)
                                        hide(this)
                                    }
                                }
                            } else {
                                // An already expanded message shows all its lines, so read-more is
                                // hidden and has no listener.
                                with(this@apply.findViewById<TextView>(R.id.read_more_textView)) {
                                    setOnClickListener(null)
                                    hide(this)
                                }
                            }
                        } else {
                            // A null text leaves the content view empty, and read-more is hidden
                            // with its listener cleared.
                            text = context.getString(R.string.community_empty_text)
                            // hide
                            with(this@apply.findViewById<TextView>(R.id.read_more_textView)) {
                                hide(this)
                            }
                            with(this@apply.findViewById<TextView>(R.id.read_more_textView)) {
                                setOnClickListener(null)
                            }
                        }
                    }
                }
            }

            //reset footer
            this.apply {
                // Counts return to the zero text and all three button listeners are cleared, so a
                // button that is not given a listener below does nothing.
                findViewById<TextView>(R.id.like_count_textView).text =
                    context.getString(R.string.community_zero_text)
                findViewById<TextView>(R.id.reply_count_textView).text =
                    context.getString(R.string.community_zero_text)
                findViewById<Button>(R.id.like_button).setOnClickListener(null)
                findViewById<Button>(R.id.discuss_button).setOnClickListener(null)
                findViewById<Button>(R.id.third_option_button).setOnClickListener(null)
            }

            //footer
            //-----------------------------------------------------------------------------------------------
            this.apply {
                //bind footer count data
                findViewById<TextView>(R.id.like_count_textView).text =
                    checkFooterCount(count = data.footer.likeCount)
                // Both counts go through checkFooterCount before being shown.
                findViewById<TextView>(R.id.reply_count_textView).text =
                    checkFooterCount(count = data.footer.replyCount)
                //like option
                if (data.footer.likeIsHighlight.not()) {
                    // The like button gets a listener only when the like is not highlighted; a
                    // highlighted like keeps the null listener from the reset, so taps do nothing.
                    // The same listener class is used with 0 here and 1 for the third option
                    // button.
                    findViewById<Button>(R.id.like_button).setOnClickListener(ForumPostImagesClickListener(0, this@ForumPostImagesViewHolder, data))
                }
                //discuss option
                findViewById<Button>(R.id.discuss_button).setOnClickListener(ImagesDiscussClickListener(this, this@ForumPostImagesViewHolder, data))
                //third option
                findViewById<Button>(R.id.third_option_button).setOnClickListener(ForumPostImagesClickListener(1, this@ForumPostImagesViewHolder, data))
            }

            //set style
            setStyle(data = data)
        }
    }

    /**
     * Resolves every color from resource ids held in the style through ContextCompat and the
     * item's context. It also reads the post's footer flags to choose like and reply tints and the
     * bookmark icon, so it needs the same post that onBind just bound.
     */
    override fun setStyle(data: ForumPost) {
        // The card background color comes straight from the style.
        itemView.findViewById<ConstraintLayout>(R.id.post_container_constrainLayout).setBackgroundColor(
            ContextCompat.getColor(itemView.context, style.backgroundColor)
        )
        with(itemView) {
            //header
            findViewById<TextView>(R.id.author_name_textView).setTextColor(
                ContextCompat.getColor(itemView.context, style.headerStyle.nameTextColor)
            )
            // The tint list is set on every call, whether or not onBind replaced the ranking icon
            // drawable for this post.
            findViewById<ImageView>(R.id.author_ranking_icon_imageView).imageTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        itemView.context,
                        style.headerStyle.rankingIconTintColor
                    )
                )
            findViewById<TextView>(R.id.author_ranking_textView).setTextColor(
                ContextCompat.getColor(itemView.context, style.headerStyle.rankingTextColor)
            )
            findViewById<TextView>(R.id.post_createTime_textView).setTextColor(
                ContextCompat.getColor(itemView.context, style.headerStyle.timeTextColor)
            )
            // Both the more-action icon and its tint come from the header style.
            findViewById<ImageView>(R.id.more_action_imageView).apply {
                setImageResource(style.headerStyle.moreActionIcon)
                imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(itemView.context, style.headerStyle.moreActionIconTintColor)
                )
            }

            //content
            findViewById<TextView>(R.id.content_text_view).setTextColor(
                ContextCompat.getColor(itemView.context, style.contentStyle.contentTextColor)
            )
            findViewById<TextView>(R.id.read_more_textView).apply {
                // The read-more label text is taken from the style and not from the layout, so a
                // style can change it.
                setText(style.contentStyle.readMoreText)
                setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        style.contentStyle.readMoreTextColor
                    )
                )
            }

            //footer
            //-----------------------------------------------------------------------------------------------
            //like
            findViewById<ImageView>(R.id.like_icon_imageView).apply {
                // The like icon is set before its tint, and the icon and count text are tinted
                // together with the active or non-active color.
                setImageResource(style.footerStyle.likeIcon)
            }
            // Example: a post with likeIsHighlight true gets likeActiveColor on the icon and
            // count; otherwise it gets likeNonActiveColor.
            if (data.footer.likeIsHighlight) {
                setFooterIconTextTint(
                    color = style.footerStyle.likeActiveColor,
                    imageView = findViewById<ImageView>(R.id.like_icon_imageView),
                    textView = findViewById<TextView>(R.id.like_count_textView)
                )
            } else {
                setFooterIconTextTint(
                    color = style.footerStyle.likeNonActiveColor,
                    imageView = findViewById<ImageView>(R.id.like_icon_imageView),
                    textView = findViewById<TextView>(R.id.like_count_textView)
                )
            }

            //reply
            findViewById<ImageView>(R.id.reply_icon_imageView).setImageResource(style.footerStyle.discussIcon)
            // The reply icon and count follow the same active or non-active choice from
            // replyIsHighlight.
            if (data.footer.replyIsHighlight) {
                setFooterIconTextTint(
                    color = style.footerStyle.discussActiveColor,
                    imageView = findViewById<ImageView>(R.id.reply_icon_imageView),
                    textView = findViewById<TextView>(R.id.reply_count_textView)
                )
            } else {
                setFooterIconTextTint(
                    color = style.footerStyle.discussNonActiveColor,
                    imageView = findViewById<ImageView>(R.id.reply_icon_imageView),
                    textView = findViewById<TextView>(R.id.reply_count_textView)
                )
            }
            //share
            findViewById<ImageView>(R.id.share_imageView).apply {
                // The share icon gets its own tint color from the footer style.
                setImageResource(style.footerStyle.shareIcon)
                imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(itemView.context, style.footerStyle.shareIconTintColor)
                )
            }
            //bookmark
            if (data.footer.isBookmark) {
                // The bookmark icon shows the post's saved state; it is visible only when the
                // style shows the bookmark option.
                findViewById<ImageView>(R.id.bookmark_imageView).setImageResource(style.footerStyle.bookmarkIcon)
            } else {
                findViewById<ImageView>(R.id.bookmark_imageView).setImageResource(style.footerStyle.nonBookmarkIcon)
            }

            // Bookmark and share share one slot: the style flag makes exactly one of the two
            // visible and hides the other.
            if (style.footerStyle.showBookmarkOption) {
                //show bookmark option
                findViewById<ImageView>(R.id.bookmark_imageView).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.share_imageView).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.bookmark_imageView).visibility = View.GONE
                findViewById<ImageView>(R.id.share_imageView).visibility = View.VISIBLE
            }
        }
    }
}
