/*
 * Shows an image message on the right side of the chat list. It sizes the image view from the
 * message's thumbnail dimensions and loads the thumbnail through the injected Glide request
 * manager. It then writes the creation time, formatted by the injected IFormatTime, into the time
 * view.
 */
package com.privovio.community.page.livestream.detail.chat.viewholder.right

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import com.bumptech.glide.RequestManager
import com.privovio.community.R
import com.privovio.community.model.forum.IFormatTime
import com.privovio.community.page.livestream.detail.chat.viewholder.ChatBaseViewHolder
import com.privovio.community.variable.livestream.ShowMessage
import com.privovio.tools_android.extension.dpToPx

class ChatImageRightViewHolder(view: View, private val requestManager: RequestManager, private val timeFormat: IFormatTime) : ChatBaseViewHolder(view) {
    override fun onBind(data: ShowMessage) {
        requestManager.load(data.thumbnailUrl).into(itemView.findViewById<ImageView>(R.id.content_imageView))
        itemView.findViewById<ImageView>(R.id.content_imageView).apply {
            updateLayoutParams<ViewGroup.LayoutParams> {
                // Thumbnail sizes are in dp and are converted to pixels. A missing height or width
                // sets that side to 0, so the view does not keep a size left over from a recycled
                // message.
                height = data.thumbnailHeight?.dpToPx()?.toInt() ?: 0
                width = data.thumbnailWidth?.dpToPx()?.toInt() ?: 0
            }
            requestManager.load(data.thumbnailUrl).fitCenter().into(this)
        }

        itemView.findViewById<TextView>(R.id.create_time_textView).apply {
            text = timeFormat.getTimeText(data.createTime, null)
        }
    }
}
