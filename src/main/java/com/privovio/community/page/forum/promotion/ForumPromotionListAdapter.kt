/*
 * Inflates one promotion card layout per row and hands each row's ForumPromotion to a
 * ForumPromotionViewHolder. The style, time formatter, Glide request manager and weak promotion
 * view given to the constructor are shared by every holder it creates. Lists submitted to the
 * ListAdapter are diffed with the default callback below unless another one is passed in.
 */
package com.privovio.community.page.forum.promotion

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.bumptech.glide.RequestManager
import com.privovio.community.R
import com.privovio.community.model.forum.IFormatTime
import com.privovio.community.model.forum.IForumPromotionView
import com.privovio.community.style.forum.promotion.ForumPromotionCardStyle
import com.privovio.community.variable.forum.promotion.ForumPromotion
import java.lang.ref.WeakReference

class ForumPromotionListAdapter(
    private val style: ForumPromotionCardStyle,
    private val timeFormat: IFormatTime,
    private val requestManager: RequestManager,
    private val promotionView: WeakReference<IForumPromotionView>,
    diffCallback: DiffUtil.ItemCallback<ForumPromotion> = object : DiffUtil.ItemCallback<ForumPromotion>() {

        /**
         * Rows are matched by id, so an item whose id stays the same is treated as an update of
         * the same row rather than as a removal plus an insertion.
         */
        override fun areItemsTheSame(oldItem: ForumPromotion, newItem: ForumPromotion): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: ForumPromotion,
            newItem: ForumPromotion
        ): Boolean {
            // Relies on ForumPromotion's equals, and items reported equal are not rebound.
            return oldItem == newItem
        }

        override fun getChangePayload(oldItem: ForumPromotion, newItem: ForumPromotion): Any? {
            // Any non-null payload marks the change as partial, so RecyclerView's default animator
            // reuses the same holder instead of cross-fading to a new one. This adapter never
            // reads payloads, so the holder is still fully rebound through onBindViewHolder.
            return 0
        }
    }

) : ListAdapter<ForumPromotion, ForumPromotionViewHolder>(diffCallback) {


    override fun onBindViewHolder(holder: ForumPromotionViewHolder, position: Int) {
        val data = getItem(position)
        holder.onBind(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ForumPromotionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.community_layout_forum_header_promotion,
                parent,
                false
            )
        return ForumPromotionViewHolder(view, style, timeFormat, requestManager, promotionView)
    }
}
