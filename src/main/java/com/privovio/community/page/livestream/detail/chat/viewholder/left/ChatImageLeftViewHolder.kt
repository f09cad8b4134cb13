/*
 * Binds another member's image message: nickname, a circle-cropped avatar, the image thumbnail
 * sized from the message's dp dimensions, and a formatted creation time.
 */
package com.privovio.community.page.livestream.detail.chat.viewholder.left

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.privovio.community.R
import com.privovio.community.model.forum.IFormatTime
import com.privovio.community.page.livestream.detail.chat.viewholder.ChatBaseViewHolder
import com.privovio.community.variable.livestream.ShowMessage
import com.privovio.tools_android.extension.dpToPx

/**
 * 其他人發圖片viewHolder
 * @param requestManager Glide 圖片處理
 * @param timeFormat 時間格式化
 */
class ChatImageLeftViewHolder(
    view: View,
    private val requestManager: RequestManager,
    private val timeFormat: IFormatTime,
) : ChatBaseViewHolder(view) {

    override fun onBind(data: ShowMessage) {
        itemView.apply {

            findViewById<TextView>(R.id.sender_nickName_textView)
                .text = data.nickName

            // Glide's into() clears any earlier request on the same ImageView, so a recycled
            // holder does not keep loading the previous sender's avatar.
            requestManager.load(data.memberImageUrl)
                .apply(RequestOptions.circleCropTransform())
                .into(findViewById<ImageView>(R.id.sender_profile_imageView))

            findViewById<ImageView>(R.id.content_imageView).let {
                // The size is set on every bind because holders are recycled and would otherwise
                // keep the last message's size. A null dimension becomes 0 px, so the image takes
                // no space. A width of 100 dp converts to 300 px on a 3x density screen.
                val layoutParams = it.layoutParams as ViewGroup.LayoutParams
                layoutParams.height = data.thumbnailHeight?.dpToPx()?.toInt() ?: 0
                layoutParams.width = data.thumbnailWidth?.dpToPx()?.toInt() ?: 0
                it.layoutParams = layoutParams

                requestManager.load(data.thumbnailUrl)
                    .fitCenter()
                    .into(it)
            }

            findViewById<TextView>(R.id.create_time_textView)
                .text = timeFormat.getTimeText(data.createTime, null)
        }
    }
}
