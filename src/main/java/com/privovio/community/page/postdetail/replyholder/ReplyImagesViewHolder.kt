/*
 * Binds one Reply into a post-detail row that can carry images. It loads the avatar and thumbnails
 * through the injected Glide RequestManager and fills in author, ranking, time and text. It then
 * picks one of three image layouts by image count. Avatar and thumbnail taps go to listener
 * objects that receive this holder and the bound data. The like area only gets a listener while
 * the reply is not highlighted. After the content is set, every colour on the row is applied again
 * from the ReplyCardStyle, so style is refreshed on each bind.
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
import com.privovio.community.model.forum.IForumPostView
import com.privovio.community.model.postdetail.IReplyView
import com.privovio.community.style.forum.detail.reply.ReplyCardStyle
import com.privovio.community.style.ranking.ShowUserRanking
import com.privovio.community.utils.TimeFormat
import com.privovio.community.variable.postdetail.Reply
import java.lang.ref.WeakReference
import unnamed.ReplyImageClickListener
import app.community.postdetail.reply.ReplyImagesLikeClickListener
import app.community.postdetail.reply.ReplyImagesAvatarClickListener

class ReplyImagesViewHolder(
    view: View,
    private val style: ReplyCardStyle,
    private val showUserRanking: ShowUserRanking,
    private val requestManager: RequestManager,
    private val timeFormat: TimeFormat,
    @JvmField val iReplyView: WeakReference<IReplyView>,
    @JvmField val postViewRef: WeakReference<IForumPostView>
): ReplyBaseViewHolder(
    view = view
) {
    /**
     * 抽取出更多圖片的模板字串
     */
    private val moreTextStringTemplate by lazy { "+%d" }

    /**
     * Works top to bottom: avatar, name, ranking, time, text and images, like footer, then style
     * colours. Each view is looked up by id on every call instead of being cached.
     */
    override fun onBind(data: Reply) {
        //region 大頭貼
        requestManager.load(data.author.profileUrl)
            .apply(RequestOptions.circleCropTransform())
            .into(itemView.findViewById(R.id.profile_imageView))
        // A new listener is built on each bind, so it always carries the reply now shown and not
        // one from an earlier bind.
        itemView.findViewById<ImageView>(R.id.profile_imageView)
            .setOnClickListener(ReplyImagesAvatarClickListener(itemView, this, data))
        //endregion

        //region 作者名字
        val nameTextView = itemView.findViewById<TextView>(R.id.author_name_textView)
        nameTextView.text = data.author.displayName
        //endregion

        //region 作者稱號
        itemView.findViewById<Group>(R.id.ranking_group).visibility = View.GONE
        // The group was hidden just above, so any earlier visibility is cleared. Only an author
        // whose ranking is accepted by showUserRanking gets it back.
        data.author.ranking?.let { ranking ->
            val isShowRanking = showUserRanking.isShowRanking(ranking)
            // The ranking group is shown or hidden only when the author has a ranking. With a null
            // ranking this block is skipped and the group stays hidden.
            itemView.findViewById<Group>(R.id.ranking_group).visibility = when(isShowRanking){
                true -> View.VISIBLE
                false -> View.GONE
            }

            //需顯示的話，顯示部分稱號文字和圖示
            if(isShowRanking){
                // Text and icon are only written when the ranking is shown. Otherwise they keep
                // what was set before, hidden inside the group.
                itemView.findViewById<TextView>(R.id.author_ranking_textView).text = ranking.displayName
                // The icon resource comes from the ranking itself. Only a VectorDrawable reaches
                // the image view. Any other drawable type, or null from getDrawable, is dropped by
                // the safe cast, and the previous icon stays.
                val drawable = ResourcesCompat.getDrawable(itemView.resources, ranking.iconDrawable, null)
                (drawable as? VectorDrawable)?.run {
                    itemView.findViewById<ImageView>(R.id.author_ranking_icon_imageView).setImageDrawable(this)
                }
            }
        }

        //endregion

        //region reply內容時間
        itemView.findViewById<TextView>(R.id.reply_createTime_textView)
            .text = timeFormat.getDiffTimeText(nowCal, data.createTime, null)
        //endregion

        //region Reply內容 & 圖片
        itemView.findViewById<TextView>(R.id.reply_content_textView)
            .text = data.message.text

        // A null image list skips this block, and an empty list hits the no-op 0 branch, so in
        // both cases no image view is touched.
        data.message.images?.run {
            // One layout is made visible per count. One image uses the single view, two use the
            // two-image group, and three or more use the three-image group.
            when(size){
                0 -> {
                }
                1 -> {
                    itemView.findViewById<Group>(R.id.community_three_more_images_group).hide()
                    itemView.findViewById<Group>(R.id.community_two_images_group).hide()
                    itemView.findViewById<ImageView>(R.id.content_single_imageView).show()
                    val image = this[0]
                    // Thumbnails load from thumbnailImageUrl with centerInside, so a larger image
                    // is scaled down to fit inside the view and is never cropped.
                    requestManager.load(image.thumbnailImageUrl)
                        .apply(RequestOptions.centerInsideTransform())
                        .into(itemView.findViewById(R.id.content_single_imageView))
                    // Each tappable thumbnail gets its own listener with a fixed first argument,
                    // the image, the whole list (this) and the holder. Across the branches that
                    // first argument runs from 0 to 5, so it is not the image's index in the list.
                    // For example, the right image of two passes 2 with this[1].
                    itemView.findViewById<ImageView>(R.id.content_single_imageView).
                    setOnClickListener(ReplyImageClickListener(
                        0,
                        image,
                        this,
                        this@ReplyImagesViewHolder
                    ))
                }
                2 -> {
                    // The other two layouts are hidden before the two-image group is shown.
                    itemView.findViewById<Group>(R.id.community_three_more_images_group).hide()
                    itemView.findViewById<ImageView>(R.id.content_single_imageView).hide()
                    itemView.findViewById<Group>(R.id.community_two_images_group).show()
                    //Left
                    val image = this[0]
                    requestManager.load(image.thumbnailImageUrl)
                        .apply(RequestOptions.centerInsideTransform())
                        .into(itemView.findViewById(R.id.content_left_two_imageView))
                    itemView.findViewById<ImageView>(R.id.content_left_two_imageView).
                    setOnClickListener(ReplyImageClickListener(
                        1,
                        image,
                        this,
                        this@ReplyImagesViewHolder
                    ))

                    //Right
                    val imageRight = this[1]
                    requestManager.load(imageRight.thumbnailImageUrl)
                        .apply(RequestOptions.centerInsideTransform())
                        .into(itemView.findViewById(R.id.content_right_two_imageView))
                    itemView.findViewById<ImageView>(R.id.content_right_two_imageView).
                    setOnClickListener(ReplyImageClickListener(
                        2,
                        imageRight,
                        this,
                        this@ReplyImagesViewHolder
                    ))
                }
                3 -> {
                    itemView.findViewById<ImageView>(R.id.content_single_imageView).hide()
                    itemView.findViewById<Group>(R.id.community_two_images_group).hide()
                    // The overlay and the count text belong to the same three-image layout that
                    // the 4+ branch uses. They are hidden here so a "+N" from an earlier bind does
                    // not stay over exactly three images.
                    itemView.findViewById<View>(R.id.threeMore_images_filter_view).hide()
                    itemView.findViewById<TextView>(R.id.threeMore_images_textView).hide()
                    itemView.findViewById<Group>(R.id.community_three_more_images_group).show()
                    //left
                    val image = this[0]
                    requestManager.load(image.thumbnailImageUrl)
                        .apply(RequestOptions.centerInsideTransform())
                        .into(itemView.findViewById(R.id.content_left_threeMore_imageView))
                    itemView.findViewById<ImageView>(R.id.content_left_threeMore_imageView).
                    setOnClickListener(ReplyImageClickListener(
                        3,
                        image,
                        this,
                        this@ReplyImagesViewHolder
                    ))
                    //rightTop
                    val imageRightTop = this[1]
                    requestManager.load(imageRightTop.thumbnailImageUrl)
                        .apply(RequestOptions.centerInsideTransform())
                        .into(itemView.findViewById(R.id.content_right_top_threeMore_imageView))
                    itemView.findViewById<ImageView>(R.id.content_right_top_threeMore_imageView).
                    setOnClickListener(ReplyImageClickListener(
                        4,
                        imageRightTop,
                        this,
                        this@ReplyImagesViewHolder
                    ))
                    //rightBottom
                    val imageRightBottom = this[2]
                    requestManager.load(imageRightBottom.thumbnailImageUrl)
                        .apply(RequestOptions.centerInsideTransform())
                        .into(itemView.findViewById(R.id.content_right_bottom_threeMore_imageView))
                    itemView.findViewById<ImageView>(R.id.content_right_bottom_threeMore_imageView).
                    setOnClickListener(ReplyImageClickListener(
                        5,
                        imageRightBottom,
                        this,
                        this@ReplyImagesViewHolder
                    ))
                }
                else -> {
                    // For four or more images, only the first three are loaded. The overlay and
                    // text then show how many are left. In this branch the click listeners on the
                    // three thumbnails are cleared.
                    itemView.findViewById<ImageView>(R.id.content_single_imageView).hide()
                    itemView.findViewById<Group>(R.id.community_two_images_group).hide()
                    itemView.findViewById<Group>(R.id.community_three_more_images_group).show()
                    itemView.findViewById<View>(R.id.threeMore_images_filter_view).show()
                    itemView.findViewById<TextView>(R.id.threeMore_images_textView).show()
                    //left
                    val image = this[0]
                    requestManager.load(image.thumbnailImageUrl)
                        .apply(RequestOptions.centerInsideTransform())
                        .into(itemView.findViewById(R.id.content_left_threeMore_imageView))
                    //rightTop
                    val imageRightTop = this[1]
                    requestManager.load(imageRightTop.thumbnailImageUrl)
                        .apply(RequestOptions.centerInsideTransform())
                        .into(itemView.findViewById(R.id.content_right_top_threeMore_imageView))
                    //rightBottom
                    val imageRightBottom = this[2]
                    requestManager.load(imageRightBottom.thumbnailImageUrl)
                        .apply(RequestOptions.centerInsideTransform())
                        .into(itemView.findViewById(R.id.content_right_bottom_threeMore_imageView))
                    itemView.findViewById<ImageView>(R.id.content_left_threeMore_imageView).setOnClickListener(null)
                    itemView.findViewById<ImageView>(R.id.content_right_top_threeMore_imageView).setOnClickListener(null)
                    itemView.findViewById<ImageView>(R.id.content_right_bottom_threeMore_imageView).setOnClickListener(null)
                    //threeMore
                    val moreText = itemView.findViewById<TextView>(R.id.threeMore_images_textView)
                    // Shows how many images are not laid out: with 7 images the text is "+4". This
                    // branch needs at least 4 images, so the number is always at least 1.
                    moreText.text = moreTextStringTemplate.format(this.size - 3)
                }
            }
        }
        //endregion

        //region 喜歡回留言紅心
        itemView.findViewById<TextView>(R.id.like_reply_count_textView).text = checkReplyLikeCount(data.footer.likeCount)
        // When the like is highlighted, the listener is removed and tapping does nothing.
        // Otherwise a new listener bound to this holder and reply is attached.
        when(data.footer.likeIsHighlight){
            true -> itemView.findViewById<View>(R.id.like_reply_touch_view).setOnClickListener(null)
            else -> itemView.findViewById<View>(R.id.like_reply_touch_view).setOnClickListener(
                ReplyImagesLikeClickListener(this, data)
            )
        }
        //endregion

        //動態顏色設定
        itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, style.backgroundColor))

        // style Header
        itemView.findViewById<TextView>(R.id.author_name_textView).setTextColor(
            ContextCompat.getColor(itemView.context, style.headerStyle.nameTextColor)
        )
        // The ranking icon and text colours are applied even when the ranking group is hidden.
        itemView.findViewById<ImageView>(R.id.author_ranking_icon_imageView).imageTintList = ColorStateList.valueOf(
            ContextCompat.getColor(itemView.context, style.headerStyle.rankingIconTintColor)
        )
        itemView.findViewById<TextView>(R.id.author_ranking_textView).setTextColor(
            ContextCompat.getColor(itemView.context, style.headerStyle.rankingTextColor)
        )
        itemView.findViewById<TextView>(R.id.reply_createTime_textView).setTextColor(
            ContextCompat.getColor(itemView.context, style.headerStyle.timeTextColor)
        )
        //Style Content
        itemView.findViewById<TextView>(R.id.reply_content_textView).setTextColor(
            ContextCompat.getColor(itemView.context, style.contentStyle.contentTextColor)
        )
        //Style Footer
        itemView.findViewById<ImageView>(R.id.like_reply_icon_imageView)
            .setImageResource(style.footerStyle.likeIcon)
        // The tint follows the same likeIsHighlight flag as the listener above. A highlighted
        // reply shows likeActiveColor and has no click; any other shows likeNonActiveColor and has
        // a listener. It runs after the icon resource is set, and it tints the icon and the count
        // together.
        when(data.footer.likeIsHighlight){
            true -> setLikeIconTextTint(
                style.footerStyle.likeActiveColor,
                itemView.findViewById<ImageView>(R.id.like_reply_icon_imageView),
                itemView.findViewById<TextView>(R.id.like_reply_count_textView)
            )
            else -> setLikeIconTextTint(
                style.footerStyle.likeNonActiveColor,
                itemView.findViewById<ImageView>(R.id.like_reply_icon_imageView),
                itemView.findViewById<TextView>(R.id.like_reply_count_textView)
            )
        }
    }
}
