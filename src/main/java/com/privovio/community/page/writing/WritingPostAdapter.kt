/*
 * Shows a list of WritingPost items in a RecyclerView, one card layout per row. Every holder gets
 * the same style, time formatter, Glide RequestManager and weak listener reference. Lists are
 * submitted through ListAdapter, and the DiffUtil callback decides which rows are the same post
 * and which have changed.
 */
package com.privovio.community.page.writing

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.bumptech.glide.RequestManager
import com.privovio.community.R
import com.privovio.community.model.forum.IFormatTime
import com.privovio.community.model.writing.IWritingPostView
import com.privovio.community.style.writing.post.WritingPostCardStyle
import com.privovio.community.utils.WritingTimeFormat
import com.privovio.community.variable.writing.WritingPost
import java.lang.ref.WeakReference

class WritingPostAdapter(
    diffItemCallback: DiffUtil.ItemCallback<WritingPost> = object : DiffUtil.ItemCallback<WritingPost>() {
        override fun areItemsTheSame(
            oldItem: WritingPost,
            newItem: WritingPost
        ): Boolean {
            // Two items are the same row when their ids match, even if other fields differ.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: WritingPost,
            newItem: WritingPost
        ): Boolean {
            // Contents compare by equals on the whole item, so any changed field triggers a
            // rebind.
            return oldItem == newItem
        }

        override fun getChangePayload(
            oldItem: WritingPost,
            newItem: WritingPost
        ): Any? {
            // A non-null payload lets RecyclerView rebind the existing holder in place instead of
            // swapping views. The value itself is never read, because the bind below ignores
            // payloads.
            return 0
        }
    },
    val style: WritingPostCardStyle,
    val timeFormat: IFormatTime = WritingTimeFormat(),
    private val requestManager: RequestManager,
    private val iWritingPostView: WeakReference<IWritingPostView>
) : ListAdapter<WritingPost, WritingPostViewHolder>(diffItemCallback) {

    override fun onBindViewHolder(holder: WritingPostViewHolder, position: Int) {
        // Every bind is a full rebind of the card, whatever payload came with the change.
        holder.onBind(getItem(position))
    }

    // viewType is ignored, so every row uses the same layout. It is inflated with attachToRoot
    // false because RecyclerView attaches the view itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WritingPostViewHolder {
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.community_layout_writing_post, parent, false)
            .run {
                WritingPostViewHolder(
                    view = this,
                    style = style,
                    timeFormat = timeFormat,
                    requestManager = requestManager,
                    iWritingPostView = iWritingPostView
                )
            }
    }
}
