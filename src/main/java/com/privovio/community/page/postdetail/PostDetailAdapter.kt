/*
 * Adapter for a post detail list: row 0 shows the forum post itself, and the rows after it show
 * its replies, with the header offset of 1 passed to HeaderListAdapter. For each position,
 * getItemViewType picks an integer view type from the message type of the post or the reply.
 * onCreateViewHolder turns that integer back into a ReplyViewHolderType, then inflates that type's
 * layout and builds the matching holder. onBindViewHolder hands headerData to header holders and
 * getItem(position) to reply holders. Every holder built here shares one TimeFormat, and header
 * holders also share one RecycledViewPool. The header can only be replaced through updateHeader.
 */
package com.privovio.community.page.postdetail

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.RequestManager
import com.privovio.community.R
import com.privovio.community.model.HeaderListAdapter
import com.privovio.community.model.forum.IForumPostView
import com.privovio.community.model.postdetail.IReplyView
import com.privovio.community.page.forum.postviewholder.ForumBaseViewHolder
import com.privovio.community.page.forum.postviewholder.ForumPostImagesViewHolder
import com.privovio.community.page.forum.postviewholder.ForumPostTextViewHolder
import com.privovio.community.page.forum.postviewholder.ForumPostVideoViewHolder
import com.privovio.community.page.postdetail.replyholder.ReplyBaseViewHolder
import com.privovio.community.page.postdetail.replyholder.ReplyImagesViewHolder
import com.privovio.community.page.postdetail.replyholder.ReplyTextViewHolder
import com.privovio.community.page.postdetail.replyholder.ReplyVideoViewHolder
import com.privovio.community.style.forum.detail.ForumPostDetailStyle
import com.privovio.community.style.ranking.ShowUserRanking
import com.privovio.community.utils.TimeFormat
import com.privovio.community.variable.forum.post.ForumPost
import com.privovio.community.variable.forum.post.message.PostMessage
import com.privovio.community.variable.postdetail.Reply

import java.lang.ref.WeakReference

@Suppress("LongParameterList")
class PostDetailAdapter(
    diffItemCallback: DiffUtil.ItemCallback<Reply> = object : DiffUtil.ItemCallback<Reply>() {
        /**
         * Rows count as the same reply when their ids match, so an edited reply keeps its row and
         * areContentsTheSame then decides whether it is rebound.
         */
        override fun areItemsTheSame(
            oldItem: Reply,
            newItem: Reply
        ): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: Reply,
            newItem: Reply
        ): Boolean {
            // Relies on Reply's own equals; any difference it reports marks the row as changed.
            return oldItem == newItem
        }

        override fun getChangePayload(
            oldItem: Reply,
            newItem: Reply
        ): Any? {
            // A non-null payload makes RecyclerView dispatch the change with a payload, so the
            // existing holder can be rebound in place rather than swapped for a new one with a
            // change animation; the value 0 is not read anywhere in this adapter.
            return 0
        }
    },
    headerData: ForumPost,
    private val style: ForumPostDetailStyle,
    private val showUserRanking: ShowUserRanking,
    private val requestManager: RequestManager,
    private val iForumPostView: WeakReference<IForumPostView>,
    private val iReplyView: WeakReference<IReplyView>,
    private val contentWidth: Int,
) : HeaderListAdapter<Reply, ForumBaseViewHolder>(diffItemCallback, 1) {

    // One pool is shared by every header holder this adapter creates, so their stock tag lists can
    // reuse each other's item views; reply holders do not receive it.
    private val stockTagRecycledViewPool by lazy { RecyclerView.RecycledViewPool() }

    // A single formatter is created lazily, on first holder creation, and handed to every holder.
    private val timeFormat by lazy { TimeFormat() }

    // Publicly readable, but assigned only through updateHeader, which also redraws the header
    // row.
    var headerData: ForumPost = headerData
        private set

    // Positions below headerOffset are the header and get types 1 to 3; later positions are
    // replies and get types 4 to 6. For example, with offset 1, position 0 holding a Video post
    // gives 3, and position 2 holding an Images reply gives 5; any message type other than Images
    // or Video falls to the text variant.
    override fun getItemViewType(position: Int): Int {
        return if (position < headerOffset) {
            when (headerData.message.type) {
                PostMessage.Type.Images -> {
                    ReplyViewHolderType.HEADER_IMAGES.getValue()
                }
                PostMessage.Type.Video -> {
                    ReplyViewHolderType.HEADER_VIDEO.getValue()
                }
                else -> {
                    ReplyViewHolderType.HEADER_TEXT.getValue()
                }
            }
        } else {
            // The raw adapter position is passed to getItem here and in onBindViewHolder.
            when (getItem(position).message.type) {
                PostMessage.Type.Images -> {
                    ReplyViewHolderType.REPLY_IMAGES.getValue()
                }
                PostMessage.Type.Video -> {
                    ReplyViewHolderType.REPLY_VIDEO.getValue()
                }
                else -> {
                    ReplyViewHolderType.REPLY_TEXT.getValue()
                }
            }
        }
    }

    // Only row 0 is redrawn, which is the header because the offset is 1; the payload 0 has the
    // same in-place rebind effect as getChangePayload.
    fun updateHeader(data: ForumPost) {
        headerData = data
        notifyItemChanged(0,0)
    }

    // Dispatch goes by holder class rather than by view type, and ReplyBaseViewHolder is checked
    // first. Any holder matching none of the branches is left unbound.
    override fun onBindViewHolder(
        holder: ForumBaseViewHolder,
        position: Int
    ) {
        when (holder) {
            is ReplyBaseViewHolder -> {
                holder.onBind(getItem(position))
            }

            is ForumPostTextViewHolder -> {
                holder.onBind(headerData)
            }
            is ForumPostImagesViewHolder -> {
                holder.onBind(headerData)
            }
            is ForumPostVideoViewHolder -> {
                holder.onBind(headerData)
            }
            else -> {
                /* no-op */
            }
        }
    }

    // Both the layout and the holder class come from the same selectedType, so they always agree;
    // an unknown integer falls back to REPLY_TEXT.
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ForumBaseViewHolder {
        val selectedType = ReplyViewHolderType.getType(viewType)
        val itemView = LayoutInflater
            .from(parent.context)
            .inflate(selectedType.getHolderLayoutRes(), parent, false)
        // Header holders get the post card style, the shared pool, contentWidth and
        // iForumPostView. Reply holders get the reply card style and iReplyView instead, and only
        // REPLY_IMAGES also receives iForumPostView.
        return when (selectedType) {
            ReplyViewHolderType.HEADER_TEXT -> {
                ForumPostTextViewHolder(
                        itemView,
                        style.postCardStyle,
                        showUserRanking,
                        stockTagRecycledViewPool,
                        requestManager,
                        contentWidth,
                        iForumPostView,
                        timeFormat
                    )

            }
            ReplyViewHolderType.HEADER_IMAGES -> {
                ForumPostImagesViewHolder(
                        itemView,
                        style.postCardStyle,
                        showUserRanking,
                        stockTagRecycledViewPool,
                        requestManager,
                        contentWidth,
                        iForumPostView,
                        timeFormat
                    )

            }
            ReplyViewHolderType.HEADER_VIDEO -> {
                ForumPostVideoViewHolder(
                        itemView,
                        style.postCardStyle,
                        showUserRanking,
                        stockTagRecycledViewPool,
                        requestManager,
                        contentWidth,
                        iForumPostView,
                        timeFormat
                    )

            }
            ReplyViewHolderType.REPLY_TEXT -> {
                ReplyTextViewHolder(
                        itemView,
                        style.replyCardStyle,
                        showUserRanking,
                        requestManager,
                        timeFormat,
                        iReplyView
                    )

            }
            ReplyViewHolderType.REPLY_IMAGES -> {
                ReplyImagesViewHolder(
                        itemView,
                        style.replyCardStyle,
                        showUserRanking,
                        requestManager,
                        timeFormat,
                        iReplyView,
                        iForumPostView
                    )

            }
            ReplyViewHolderType.REPLY_VIDEO -> {
                ReplyVideoViewHolder(
                        itemView,
                        style.replyCardStyle,
                        showUserRanking,
                        requestManager,
                        timeFormat,
                        iReplyView
                    )

            }
        }
    }

    // Each constant pairs a layout with the integer view type RecyclerView sees; getType depends
    // on the six values 1 to 6 being distinct so that the integer maps back to exactly one
    // constant.
    enum class ReplyViewHolderType {
        HEADER_TEXT {
            override fun getHolderLayoutRes(): Int {
                return R.layout.community_layout_forum_post_text
            }
            override fun getValue(): Int {
                return 1
            }
        },
        HEADER_IMAGES {
            override fun getHolderLayoutRes(): Int {
                return R.layout.community_layout_forum_post_images
            }
            override fun getValue(): Int {
                return 2
            }
        },
        HEADER_VIDEO {
            override fun getHolderLayoutRes(): Int {
                return R.layout.community_layout_forum_post_video
            }
            override fun getValue(): Int {
                return 3
            }
        },
        REPLY_TEXT {
            override fun getHolderLayoutRes(): Int {
                return R.layout.community_layout_reply_text
            }
            override fun getValue(): Int {
                return 4
            }
        },
        REPLY_IMAGES {
            override fun getHolderLayoutRes(): Int {
                return R.layout.community_layout_reply_images
            }
            override fun getValue(): Int {
                return 5
            }
        },
        REPLY_VIDEO {
            override fun getHolderLayoutRes(): Int {
                return R.layout.community_layout_reply_video
            }
            override fun getValue(): Int {
                return 6
            }
        };

        @LayoutRes
        abstract fun getHolderLayoutRes(): Int

        abstract fun getValue(): Int

        companion object {
            /**
             * Searches all constants in order for a matching getValue: 5 gives REPLY_IMAGES, while
             * 0 or 7 matches nothing and yields REPLY_TEXT.
             */
            fun getType(
                value: Int
            ): ReplyViewHolderType {
                return values().find {
                    it.getValue() == value
                } ?: REPLY_TEXT
            }
        }
    }
}
