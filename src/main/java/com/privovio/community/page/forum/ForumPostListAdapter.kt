/*
 * Feeds a RecyclerView with a forum page whose first row is a header block and whose other rows
 * are posts drawn as text, image or video cards. setForumPage stores the header and hands the
 * posts to the diffing HeaderListAdapter base. getItemViewType maps each position to a
 * ViewHolderType code, onCreateViewHolder turns that code back into a layout and holder, and
 * onBindViewHolder gives the holder either the stored header or the post at that position. All
 * holders share one TimeFormat, the Glide RequestManager and the style, and post cards also share
 * one pool for tag views.
 */
package com.privovio.community.page.forum

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.privovio.community.R
import com.privovio.community.model.HeaderListAdapter
import com.privovio.community.model.forum.IFormatTime
import com.privovio.community.model.forum.IForumPostView
import com.privovio.community.model.forum.IForumPromotionView
import com.privovio.community.page.forum.postviewholder.ForumBaseViewHolder
import com.privovio.community.page.forum.postviewholder.ForumPostImagesViewHolder
import com.privovio.community.page.forum.postviewholder.ForumPostTextViewHolder
import com.privovio.community.page.forum.postviewholder.ForumPostVideoViewHolder
import com.privovio.community.page.forum.promotion.PromotionContainerViewHolder
import com.privovio.community.style.forum.CommunityForumStyle
import com.privovio.community.utils.TimeFormat
import com.privovio.community.variable.ForumPageSelect
import com.privovio.community.variable.forum.CommunityForumPage
import com.privovio.community.variable.forum.post.ForumPost
import com.privovio.community.variable.forum.post.message.PostMessage
import com.privovio.community.variable.forum.promotion.ForumPageHeader
import java.lang.ref.WeakReference

class ForumPostListAdapter(
    diffItemCallback: DiffUtil.ItemCallback<ForumPost> = object : DiffUtil.ItemCallback<ForumPost>() {
        override fun areContentsTheSame(oldItem: ForumPost, newItem: ForumPost): Boolean {
            // Full equality decides whether a post with the same id must be rebound, so any
            // changed field triggers an update.
            return oldItem == newItem
        }

        override fun areItemsTheSame(oldItem: ForumPost, newItem: ForumPost): Boolean {
            // Posts are matched across lists by id only, so a post keeps its row identity even
            // when its content changes.
            return oldItem.id == newItem.id
        }

        override fun getChangePayload(oldItem: ForumPost, newItem: ForumPost): Any? {
            // Any non-null payload marks the change as partial, so RecyclerView rebinds the
            // existing holder in place rather than animating a swap to a new one; the value 0
            // itself is never read by this adapter.
            return 0
        }
    },
    private val contentWidth: Int,
    private val postView: WeakReference<IForumPostView>,
    private val promotionView: WeakReference<IForumPromotionView>,
    private val style: CommunityForumStyle,
    private val requestManager: RequestManager,
    private val forumPageSelect: ForumPageSelect,
) : HeaderListAdapter<ForumPost, ForumBaseViewHolder>(diffCallback = diffItemCallback) {

    // One formatter is created per adapter and passed to every holder it creates.
    private val timeFormat: IFormatTime = TimeFormat()
    // Starts as an empty header so that position 0 can bind before any page arrives.
    private var pageHeader: ForumPageHeader = ForumPageHeader(emptyList(), null, null)

    enum class ViewHolderType{
        //第一個元素
        PROMOTION{
            override fun getType(): Int {
                return 1
            }

            @LayoutRes
            override fun getHolderResource(): Int {
                return R.layout.community_layout_forum_page_header_container
            }
        },
        POST_TEXT{
            override fun getType(): Int {
                return 2
            }

            @LayoutRes
            override fun getHolderResource(): Int {
                return R.layout.community_layout_forum_post_text
            }
        },
        POST_IMAGES{
            override fun getType(): Int {
                return 3
            }

            @LayoutRes
            override fun getHolderResource(): Int {
                return R.layout.community_layout_forum_post_images
            }
        },
        POST_VIDEO{
            override fun getType(): Int {
                return 4
            }

            @LayoutRes
            override fun getHolderResource(): Int {
                return R.layout.community_layout_forum_post_video
            }
        };
        // This is the code returned to RecyclerView as the view type; the four constants use the
        // distinct values 1 to 4.
        abstract fun getType() : Int

        @LayoutRes
        abstract fun getHolderResource(): Int

        companion object{
            /**
             * Reverse lookup by a linear scan over the constants: 3 returns POST_IMAGES, while a
             * code that matches none, such as 9, falls back to POST_TEXT.
             */
            fun getType(type: Int): ViewHolderType{
                for(value in values()){
                    if(value.getType() == type){
                        return value
                    }
                }
                return POST_TEXT
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Position 0 is the header row whatever the post data holds.
        return if(position == 0){
            ViewHolderType.PROMOTION.getType()
        }
        else{
            // The when covers all three message types, so each post row gets exactly one card
            // type.
            when(getItem(position).message.type){
                PostMessage.Type.Text ->{
                    ViewHolderType.POST_TEXT.getType()
                }
                PostMessage.Type.Images ->{
                    ViewHolderType.POST_IMAGES.getType()
                }
                PostMessage.Type.Video ->{
                    ViewHolderType.POST_VIDEO.getType()
                }
            }
        }
    }

    override fun isIndexAvailable(index: Int): Boolean {
        return super.isIndexAvailable(index)
    }

    /** Shows a forum page: its header, then its posts. */
    fun setForumPage(page: CommunityForumPage?) {
        // A null page leaves the current header and list untouched.
        page ?: return
        // The header is stored before the list is submitted, so a rebind of position 0 caused by
        // the list update already sees the new header.
        updateHeader(page.header)
        submitList(page.posts)
    }

    fun updateHeader(data : ForumPageHeader){
        // An equal header returns early, so reloading a page with an unchanged header causes no
        // header redraw.
        if(pageHeader == data) return else pageHeader = data
        // Rebinds only row 0, and the non-null payload asks for an in-place update of the header
        // holder.
        notifyItemChanged(0, 0)
    }

    override fun getItem(index: Int): ForumPost {
        return super.getItem(index)
    }

    override fun onBindViewHolder(holder: ForumBaseViewHolder, position: Int) {
        // Dispatch goes by holder class, not by view type: post holders get the post at this
        // position, and the header holder gets the stored pageHeader. A holder of any other class
        // is left unbound.
        when(holder){
            is ForumPostTextViewHolder -> {
                holder.onBind(getItem(position))
            }
            is ForumPostImagesViewHolder -> {
                holder.onBind(getItem(position))
            }
            is ForumPostVideoViewHolder -> {
                holder.onBind(getItem(position))
            }
            is PromotionContainerViewHolder -> {
                holder.onBind(pageHeader)
            }
        }
    }

    // Created lazily when the first post holder is built, then shared by every post card, so tag
    // views recycled from one card can be reused in another.
    private val stockTagPool by lazy { RecyclerView.RecycledViewPool() }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ForumBaseViewHolder {
        // The view type produced by getItemViewType is turned back into its enum, which picks both
        // the layout and the holder class.
        val holderType = ViewHolderType.getType(viewType)
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
        // still passed so that layout params are resolved against it.
        val view = LayoutInflater.from(parent.context).inflate(holderType.getHolderResource(), parent, false)
        return when(holderType){
            // The header holder gets the promotion style and the promotion view reference instead
            // of the post card settings.
            ViewHolderType.PROMOTION -> PromotionContainerViewHolder(
                view = view,
                style = style.promotionStyle,
                timeFormat = timeFormat,
                requestManager = requestManager,
                promotionView = promotionView,
                forumPageSelect = forumPageSelect
            )
            ViewHolderType.POST_TEXT ->{
                // The three post holders receive identical arguments; only the holder class and
                // its inflated layout differ.
                ForumPostTextViewHolder(
                    view = view,
                    style = style.postCardStyle,
                    showUserRanking = style.showUserRanking,
                    stockTagPool = stockTagPool,
                    requestManager = requestManager,
                    contentWidth = contentWidth,
                    postView = postView,
                    timeFormat = timeFormat
                )
            }
            ViewHolderType.POST_IMAGES ->{
                ForumPostImagesViewHolder(
                    view = view,
                    style = style.postCardStyle,
                    showUserRanking = style.showUserRanking,
                    stockTagPool = stockTagPool,
                    requestManager = requestManager,
                    contentWidth = contentWidth,
                    postView = postView,
                    timeFormat = timeFormat
                )
            }
            ViewHolderType.POST_VIDEO ->{
                ForumPostVideoViewHolder(
                    view = view,
                    style = style.postCardStyle,
                    showUserRanking = style.showUserRanking,
                    stockTagPool = stockTagPool,
                    requestManager = requestManager,
                    contentWidth = contentWidth,
                    postView = postView,
                    timeFormat = timeFormat
                )
            }
        }
    }
}
