/*
 * Shows a sticker message on the right side. Glide loads the message's image URL into the sticker
 * view, and the creation time is formatted by the injected IFormatTime with a null second
 * argument, as in the other right-side holders.
 */
package com.privovio.community.page.livestream.detail.chat.viewholder.right

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.privovio.community.R
import com.privovio.community.model.forum.IFormatTime
import com.privovio.community.page.livestream.detail.chat.viewholder.ChatBaseViewHolder
import com.privovio.community.variable.livestream.ShowMessage

class ChatStickerRightViewHolder(view: View, private val requestManager: RequestManager, private val timeFormat: IFormatTime) : ChatBaseViewHolder(view) {
    override fun onBind(data: ShowMessage) {
        requestManager.load(data.imageUrl).into(itemView.findViewById<ImageView>(R.id.sticker_imageView))

        itemView.findViewById<TextView>(R.id.create_time_textView).apply {
            text = timeFormat.getTimeText(data.createTime, null)
        }
    }
}
