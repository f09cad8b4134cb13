/*
 * Fills one post card from a WritingPost and the shared card style, and passes taps to the
 * listener behind the weak reference. Holders are recycled between posts, so onBind sets every
 * view state on each call, including both visibility cases of the VIP icon. Image loading goes
 * through the shared Glide RequestManager, and text colours are resolved from the style's resource
 * ids.
 */
package com.privovio.community.page.writing

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.privovio.community.R
import com.privovio.community.model.forum.IFormatTime
import com.privovio.community.model.writing.IWritingPostView
import com.privovio.community.style.writing.post.WritingPostCardStyle
import com.privovio.community.variable.writing.WritingPost
import java.lang.ref.WeakReference

class WritingPostViewHolder(
    view: View,
    private val style: WritingPostCardStyle,
    private val timeFormat: IFormatTime,
    private val requestManager: RequestManager,
    private val iWritingPostView: WeakReference<IWritingPostView>
) : RecyclerView.ViewHolder(view) {

    /**
     * Views are looked up with findViewById on every bind rather than cached.
     */
    fun onBind(data: WritingPost) {
        // The listener is replaced on each bind so that it captures the post now shown, not one
        // from an earlier use of this holder.
        itemView.setOnClickListener {
            // Once the weak reference is cleared, taps are ignored.
            iWritingPostView.get()?.clickForDetail(data = data)
        }

        // Loading into the same ImageView through Glide replaces any earlier request for it, so a
        // recycled row doesn't show the previous post's image.
        requestManager
            .load(data.imageUrl)
            .apply(
                RequestOptions.centerCropTransform()
            )
            .into(
                itemView.findViewById<ImageView>(R.id.writing_image_content_imageView)
            )

        itemView.findViewById<TextView>(R.id.writing_post_title_textView).apply {
            text = data.title
        }

        itemView.findViewById<TextView>(R.id.writing_post_sourceUrl_textView).apply {
            text = data.targetPageUrl
        }

        // A price above 0 shows the VIP icon, and 0 or below hides it. Both branches are needed,
        // or a recycled card would keep the last post's visibility.
        if (data.price > 0) {
            itemView.findViewById<ImageView>(R.id.vip_only_imageView).apply {
                visibility = View.VISIBLE
            }
        } else {
            itemView.findViewById<ImageView>(R.id.vip_only_imageView).apply {
                visibility = View.GONE
            }
        }

        itemView.findViewById<TextView>(R.id.view_count_textView).apply {
            // The view count is shown as a raw number, so 1500 appears as "1500".
            text = data.viewCount.toString()
        }

        itemView.findViewById<TextView>(R.id.create_time_textView).apply {
            text = timeFormat.getTimeText(data.createTime, null)
        }

        // Style colours are resource ids and are resolved against the item view's context on each
        // bind.
        itemView.apply {
            setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    style.backgroundColor
                )
            )
        }

        // The VIP icon is set even while the view is hidden, so it is ready when a later post
        // makes it visible.
        itemView.findViewById<ImageView>(R.id.vip_only_imageView)
            .setImageResource(style.vipIcon)

        itemView.findViewById<TextView>(R.id.writing_post_title_textView)
            .setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    style.titleTextColor
                )
            )

        itemView.findViewById<TextView>(R.id.create_time_info_textView)
            .setTextColor(ContextCompat.getColor(itemView.context, style.createTimeInfoTextColor))

        itemView.findViewById<TextView>(R.id.create_time_textView)
            .setTextColor(ContextCompat.getColor(itemView.context, style.createTimeTextColor))

        itemView.findViewById<TextView>(R.id.view_count_info_textView)
            .setTextColor(ContextCompat.getColor(itemView.context, style.viewCountInfoTextColor))

        itemView.findViewById<TextView>(R.id.view_count_textView)
            .setTextColor(ContextCompat.getColor(itemView.context, style.viewCountTextColor))

        itemView.findViewById<TextView>(R.id.writing_post_sourceUrl_textView)
            .setTextColor(ContextCompat.getColor(itemView.context, style.sourceUrlTextColor))
    }
}
