/*
 * Fills one recycled video card with a post's data and with the card style. Each bind looks up its
 * views by id, sets the badge, thumbnail, title and date, replaces the click listener and
 * reapplies the colours. A click reaches the view only through a weak reference, so if that view
 * has been collected the click does nothing. Because holders are reused, every bind has to reset
 * each piece of view state.
 */
package com.privovio.community.page.video

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.privovio.community.R
import com.privovio.community.model.forum.IFormatTime
import com.privovio.community.model.video.IVideoPostView
import com.privovio.community.style.video.post.VideoPostCardStyle
import com.privovio.community.variable.video.VideoPost
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Locale

internal class VideoPostViewHolder(view: View,
                                   private val style: VideoPostCardStyle,
                                   private val timeFormat: IFormatTime,
                                   private val requestManager: RequestManager,
                                   private val iVideoPostView: WeakReference<IVideoPostView>) : RecyclerView.ViewHolder(view) {

    /**
     * Binds the given post to this item view and applies the card style.
     */
    fun onBind(data: VideoPost) {
        // A price above zero shows the badge, and zero or less hides it. Both branches are needed
        // because a recycled card may still show the badge from its last post.
        if (data.price > 0.0) {
            itemView.findViewById<ImageView>(R.id.vip_only_imageView).visibility = View.VISIBLE
        } else {
            itemView.findViewById<ImageView>(R.id.vip_only_imageView).visibility = View.GONE
        }
        // Glide loads the image through the shared RequestManager. Loading into a reused ImageView
        // replaces any request still pending for it.
        requestManager
                .load(data.thumbnailUrl)
                .into(itemView.findViewById<ImageView>(R.id.video_thumbnail_imageView))
        itemView.findViewById<TextView>(R.id.video_title_textView).text = data.title
        // The current time is read on every bind, so the date text only refreshes when the card is
        // rebound.
        itemView.findViewById<TextView>(R.id.video_release_date_textView).text = timeFormat.getDiffTimeText(Calendar.getInstance(Locale.TAIWAN), data.releaseTime, "yyyy/MM/dd")
        // The listener keeps this bind's post, and rebinding replaces it, so a reused card always
        // opens the post it shows.
        itemView.setOnClickListener {
            iVideoPostView.get()?.clickToDetail(data)
        }
        // The style fields hold colour resource ids, which are resolved through the card's
        // context.
        itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, style.backgroundColor))
        itemView.findViewById<ImageView>(R.id.vip_only_imageView).setImageResource(style.vipIcon)
        itemView.findViewById<TextView>(R.id.video_title_textView)
                .setTextColor(ContextCompat.getColor(itemView.context, style.titleTextColor))
        itemView.findViewById<TextView>(R.id.video_release_date_textView)
                .setTextColor(ContextCompat.getColor(itemView.context, style.releaseTimeTextColor))
    }
}
