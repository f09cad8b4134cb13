/*
 * Renders LiveStreamPost items in a RecyclerView and works out updates with a DiffUtil callback
 * that matches items by id and compares their contents with equals. Every view holder is built
 * from the inflated post layout and receives the same time formatter, Glide request manager and
 * weakly held click target. Because of that weak reference, the adapter keeps no strong reference
 * to the view that handles taps.
 */
package com.privovio.community.page.livestream

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.bumptech.glide.RequestManager
import com.privovio.community.R
import com.privovio.community.model.forum.IFormatTime
import com.privovio.community.model.livestream.ILiveStreamPostView
import com.privovio.community.utils.TimeFormat
import com.privovio.community.variable.livestream.LiveStreamPost
import java.lang.ref.WeakReference

/**
 * LiveStream post Adapter
 */
internal class LiveStreamPostAdapter(
    diffItemCallback: DiffUtil.ItemCallback<LiveStreamPost> =
        object : DiffUtil.ItemCallback<LiveStreamPost>() {
            /**
             * Called to check whether two objects represent the same item.
             */
            override fun areItemsTheSame(
                oldItem: LiveStreamPost,
                newItem: LiveStreamPost
            ): Boolean {
                // Posts with the same id count as the same row, so a post whose fields changed is
                // updated in place rather than removed and reinserted.
                return oldItem.id == newItem.id
            }

            /**
             * Called to check whether two items have the same data.
             */
            override fun areContentsTheSame(
                oldItem: LiveStreamPost,
                newItem: LiveStreamPost
            ): Boolean {
                // Uses equals on LiveStreamPost; when it returns false, the row is rebound.
                return oldItem == newItem
            }

            /**
             * 固定回傳 payload 0
             */
            override fun getChangePayload(
                oldItem: LiveStreamPost,
                newItem: LiveStreamPost
            ): Any? {
                // Any non-null payload marks the change as partial, which lets the default item
                // animator reuse the existing holder instead of crossfading. The value 0 itself is
                // not read here, because only the two-argument onBindViewHolder is overridden.
                return 0
            }
        },
    private val timeFormat: IFormatTime = TimeFormat(),
    //圖片載入
    private val requestManager: RequestManager,
    //點擊行為委派
    private val iLiveStreamPostView: WeakReference<ILiveStreamPostView>
): ListAdapter<LiveStreamPost, LiveStreamPostViewHolder>(diffItemCallback) {

    override fun onBindViewHolder(holder: LiveStreamPostViewHolder, position: Int) {
        // getItem reads from the list last committed by submitList.
        holder.onBind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveStreamPostViewHolder {
        return LayoutInflater.from(parent.context).inflate(
            R.layout.community_layout_live_stream_post,
            parent,
            false
        ).let {
            LiveStreamPostViewHolder(
                it,
                timeFormat,
                requestManager,
                iLiveStreamPostView
            )
        }
    }
}
