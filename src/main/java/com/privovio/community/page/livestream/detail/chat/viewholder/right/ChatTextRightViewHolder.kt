/*
 * Shows a plain text message on the right side. It writes the message content into the text view
 * and the creation time, formatted through the injected IFormatTime, into the time view.
 */
package com.privovio.community.page.livestream.detail.chat.viewholder.right

import android.view.View
import android.widget.TextView
import com.privovio.community.R
import com.privovio.community.model.forum.IFormatTime
import com.privovio.community.page.livestream.detail.chat.viewholder.ChatBaseViewHolder
import com.privovio.community.variable.livestream.ShowMessage

class ChatTextRightViewHolder(view: View, private val timeFormat: IFormatTime) : ChatBaseViewHolder(view) {
    override fun onBind(data: ShowMessage) {
        itemView.findViewById<TextView>(R.id.content_textView).apply {
            text = data.content
        }
        itemView.findViewById<TextView>(R.id.create_time_textView).apply {
            text = timeFormat.getTimeText(data.createTime, null)
        }

    }
}
