/*
 * Binds another member's text message. The adapter also uses it for NONE, INVITED, BROKERAGE and
 * NEWS types. It sets nickname and content text, loads a circle-cropped avatar and shows a
 * formatted creation time.
 */
package com.privovio.community.page.livestream.detail.chat.viewholder.left

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.privovio.community.R
import com.privovio.community.model.forum.IFormatTime
import com.privovio.community.page.livestream.detail.chat.viewholder.ChatBaseViewHolder
import com.privovio.community.variable.livestream.ShowMessage

/**
 * 其他人發文viewHolder
 * @param requestManager Glide 圖片處理
 * @param timeFormat 時間格式化
 */
class ChatTextLeftViewHolder(
    view: View,
    private val requestManager: RequestManager,
    private val timeFormat: IFormatTime,
) : ChatBaseViewHolder(view) {

    override fun onBind(data: ShowMessage) {
        itemView.apply {
            findViewById<TextView>(R.id.sender_nickName_textView)
                .text = data.nickName

            findViewById<TextView>(R.id.content_textView)
                .text = data.content

            requestManager.load(data.memberImageUrl)
                .apply(RequestOptions.circleCropTransform())
                .into(findViewById<ImageView>(R.id.sender_profile_imageView))

            // timeFormat is the same instance the adapter passes to every holder. A custom
            // formatter given to the adapter therefore changes the timestamps of every message
            // type.
            findViewById<TextView>(R.id.create_time_textView)
                .text = timeFormat.getTimeText(data.createTime, null)
        }
    }
}
