/*
 * Shows stickers as image cells, each loaded with Glide from the sticker's url, and reports taps
 * through onItemClick with the tapped position and sticker. Lists are handed in through
 * ListAdapter's submitList and diffed with DIFF_CALLBACK. There is one view type, the layout id,
 * which getItemViewType returns and onCreateViewHolder inflates.
 */
package com.privovio.community.page.livestream.detail.sticker.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.privovio.community.R
import com.privovio.community.variable.livestream.ShowSticker

class StickerAdapter(private val glide: RequestManager) :
    ListAdapter<ShowSticker, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
    /**
     * Null means taps are ignored. It receives the adapter position and the sticker at that
     * position.
     */
    var onItemClick: ((Int, ShowSticker) -> Unit)? = null
    /**
     * Every item shares this one type, so the layout id itself serves as the type key.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.community_item_sticker
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other class are left unbound.
        when (holder) {
            is StickerViewHolder -> {
                val item = getItem(position)
                val url = item.url
                // Loading into a recycled holder's ImageView replaces the earlier Glide request on
                // that view.
                glide.load(url)
                    .into(holder.stickerImageView)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.community_item_sticker -> {
                StickerViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.community_item_sticker, parent, false)
                )
            }
            else -> {
                // This is reached only if getItemViewType returns a value other than the sticker
                // layout id.
                throw IllegalArgumentException("未知類型")
            }
        }
    }

    inner class StickerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val stickerImageView: ImageView = view.findViewById(R.id.sticker_imageView)

        init {
            stickerImageView.setOnClickListener {
                // -1 means the holder has no adapter position, for example while it is being
                // removed, so getItem cannot be called with it.
                if (adapterPosition == -1) {
                    return@setOnClickListener
                }
                onItemClick?.invoke(adapterPosition, getItem(adapterPosition))
            }
        }
    }

    companion object {

        /**
         * Both checks use equals, so a sticker whose fields change is treated as a different item
         * rather than an updated one.
         */
        val DIFF_CALLBACK = object: DiffUtil.ItemCallback<ShowSticker>() {
            override fun areItemsTheSame(oldItem: ShowSticker, newItem: ShowSticker): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: ShowSticker, newItem: ShowSticker): Boolean {
                return oldItem == newItem
            }
        }
    }
}
