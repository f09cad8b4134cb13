/*
 * Binds the forum page header: an optional announcement bar, an optional horizontal list of
 * promotion cards, and a post-writing area whose avatar, colors and icons come from the style
 * object. onBind is the only entry point. It reads the ForumPageSelect flags to decide which
 * sections show, then pushes the header data into them. The promotion list's layout manager,
 * adapter and decoration are attached only on the first bind that shows promotions; later binds
 * just submit a new list.
 */
package com.privovio.community.page.forum.promotion

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.privovio.community.R
import com.privovio.community.model.forum.IFormatTime
import com.privovio.community.model.forum.IForumPromotionView
import com.privovio.community.page.forum.postviewholder.ForumBaseViewHolder
import com.privovio.community.style.forum.promotion.ForumPromotionStyle
import com.privovio.community.variable.ForumPageSelect
import com.privovio.community.variable.forum.promotion.ForumPageHeader

import forum.promotion.listeners.PromotionAnnouncementClickListener
import forum.promotion.listeners.PromotionNewPostClickListener

import java.lang.ref.WeakReference

class PromotionContainerViewHolder(
    view: View,
    private val style: ForumPromotionStyle,

    private val timeFormat: IFormatTime,

    private val requestManager: RequestManager,

    @JvmField val promotionView: WeakReference<IForumPromotionView>,

    private val forumPageSelect: ForumPageSelect,
) : ForumBaseViewHolder(view) {
    /**
     * Promotion RecyclerView 是否已建立 (預設未建立)
     */
    private var isPromotionsLoaded: Boolean = false

    /**
     * Promotion RecyclerView 的 LinearLayoutManager (滑動方向左右)
     */
    private val promotionLinearLayoutManager: LinearLayoutManager by lazy {
        // One instance stays with this holder, so the RecyclerView keeps the same manager across
        // rebinds.
        LinearLayoutManager(itemView.context).apply {
            orientation = RecyclerView.HORIZONTAL
        }
    }

    /**
     * Promotion RecyclerView 的 Adapter
     */
    private val promotionListAdapter: ForumPromotionListAdapter by lazy {
        // Shares the holder's time formatter, Glide request manager and weak promotion view, and
        // takes only the card part of the style.
        ForumPromotionListAdapter(
            style.cardStyle,
            timeFormat,
            requestManager,
            promotionView,
        )
    }

    /**
     * Kept as a single instance and added only under the isPromotionsLoaded guard. RecyclerView
     * keeps every decoration added to it, so adding one on each bind would stack the offsets.
     */
    private val promotionItemDecoration: RecyclerView.ItemDecoration by lazy {
        PromotionItemDecoration(itemView.context)
    }


    /**
     * May run many times on the same holder as the list rebinds, so each call reapplies
     * visibility, text, listeners, colors and the promotion list.
     */
    fun onBind(data: ForumPageHeader) {
        // When isShowAnnouncement is false, the bar is only hidden and its text and listener are
        // left untouched.
        if (forumPageSelect.isShowAnnouncement.not()) itemView.findViewById<ConstraintLayout>(R.id.community_promotion_header_announcement_constrainLayout)
            .hide()
        else itemView.findViewById<ConstraintLayout>(R.id.community_promotion_header_announcement_constrainLayout)
            .apply {
                show()
                // A new listener is made on each bind so that it carries this bind's header data.
                setOnClickListener(PromotionAnnouncementClickListener(this@PromotionContainerViewHolder, data))
                // A null, empty or whitespace-only announcement such as "   " shows the
                // community_empty_text placeholder.
                if (data.announcement.isNullOrBlank()) {
                    itemView.findViewById<TextView>(R.id.community_header_announcement_textView)
                        .setText(R.string.community_empty_text)
                } else {
                    itemView.findViewById<TextView>(R.id.community_header_announcement_textView)
                        .setText(data.announcement)
                }
            }




        // When the flag is off, the list is hidden and the lazy manager, adapter and decoration
        // are never created.
        if (forumPageSelect.isShowPromotions.not()) itemView.findViewById<ForumPromotionRecyclerView>(R.id.community_header_promotion_recyclerView)
            .hide()
        else itemView.findViewById<ForumPromotionRecyclerView>(R.id.community_header_promotion_recyclerView)
            .apply {
                show()
                // The flag is set before the one-time setup. Repeating the setup would swap the
                // adapter and add the decoration again.
                if (isPromotionsLoaded.not()) {
                    isPromotionsLoaded = true
                    layoutManager = promotionLinearLayoutManager

                    addItemDecoration(promotionItemDecoration)

                    adapter = promotionListAdapter
                }
                // Runs on every bind that shows the list, after the adapter is attached, so it
                // shows the current header's promotions.
                promotionListAdapter.submitList(data.promotions)
            }


        // The avatar is requested through Glide with a circle crop only when the URL is non-blank.
        // Otherwise no request is made.
        if (data.profileImageUrl.isNullOrBlank().not()) {
            requestManager
                .load(
                    data.profileImageUrl,
                )
                .apply(
                    RequestOptions.circleCropTransform(),
                )
                .into(
                    itemView.findViewById<ImageView>(R.id.community_header_post_write_profile_imageView),
                )
        }

        // 設置發文區點擊事件
        itemView.findViewById<ConstraintLayout>(R.id.community_header_post_write_text_constraintLayout)
            .setOnClickListener(PromotionNewPostClickListener(this))

        // 設置發文區背景
        itemView.findViewById<ConstraintLayout>(R.id.community_header_post_write_constraintLayout)
            .setBackgroundColor(
                ContextCompat.getColor(
                    itemView.context,
                    style.postWriteStyle.backgroundColor
                )
            )
        // 設置發文區提示文字顏色
        itemView.findViewById<TextView>(R.id.community_header_post_write_hint_textView)
            .setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    style.postWriteStyle.hintTextColor
                )
            )
        // 設置發文區背景
        itemView.findViewById<ConstraintLayout>(R.id.community_header_post_write_text_constraintLayout)
            .setBackgroundResource(style.postWriteStyle.editSpaceBackground)
        // 設置發文區 Icon
        itemView.findViewById<ImageView>(R.id.community_header_post_write_hint_imageView)
            .setImageResource(style.postWriteStyle.postWriteIcon)
    }
}
