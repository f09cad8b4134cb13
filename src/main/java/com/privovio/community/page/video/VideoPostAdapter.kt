/*
 * Shows a list of VideoPost items in a RecyclerView. ListAdapter compares each newly submitted
 * list with the current one using the callback below, and then updates only the rows that changed.
 * Each row is a holder built on an inflated video card layout. The holder receives the same style,
 * image loader, time formatter and weak view reference that this adapter holds.
 */
package com.privovio.community.page.video

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.bumptech.glide.RequestManager
import com.privovio.community.R
import com.privovio.community.model.forum.IFormatTime
import com.privovio.community.model.video.IVideoPostView
import com.privovio.community.style.video.post.VideoPostCardStyle
import com.privovio.community.utils.TimeFormat
import com.privovio.community.variable.video.VideoPost
import java.lang.ref.WeakReference

internal class VideoPostAdapter(
    diffItemCallback: DiffUtil.ItemCallback<VideoPost> = object : DiffUtil.ItemCallback<VideoPost>() {

        /**
         * Two posts with the same id count as the same row, so an edited post is updated in place
         * instead of being removed and added again.
         */
        override fun areItemsTheSame(oldItem: VideoPost, newItem: VideoPost): Boolean =
                oldItem.id == newItem.id

        /**
         * Content equality comes from VideoPost's equals; if it reports a difference, the row is
         * rebound.
         */
        override fun areContentsTheSame(oldItem: VideoPost, newItem: VideoPost): Boolean =
                oldItem == newItem

        /**
         * Any non-null payload lets the item animator reuse the same holder for a changed row
         * instead of cross-fading. The payload is not read anywhere, so the row is still rebound
         * in full.
         */
        override fun getChangePayload(oldItem: VideoPost, newItem: VideoPost) = 0

    },
    private val style: VideoPostCardStyle,
    private val requestManager: RequestManager,
    private val iVideoPostView: WeakReference<IVideoPostView>,
    private val timeFormat: IFormatTime = TimeFormat()) : ListAdapter<VideoPost, VideoPostViewHolder>(diffItemCallback) {

    override fun onBindViewHolder(holder: VideoPostViewHolder, position: Int) {
        // getItem reads the list currently on screen, which ListAdapter swaps in only after the
        // diff has finished.
        holder.onBind(getItem(position))
    }

    /**
     * Called when RecyclerView needs a new [androidx.recyclerview.widget.RecyclerView.ViewHolder] of the given type to represent
     * an item.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoPostViewHolder =
            VideoPostViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.community_layout_video_post, parent, false),
                    style,
                    timeFormat,
                    requestManager,
                    iVideoPostView)
}
