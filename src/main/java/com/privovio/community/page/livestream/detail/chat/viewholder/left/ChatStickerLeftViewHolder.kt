/*
 * Binds another member's sticker message: nickname, a circle-cropped avatar, the sticker image and
 * a formatted creation time.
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
 * 其他人聊天貼圖ViewHolder
 * @param requestManager Glide 圖片處理
 * @param timeFormat 時間格式化
 */
class ChatStickerLeftViewHolder(
    view: View,
    private val requestManager: RequestManager,
    private val timeFormat: IFormatTime,
) : ChatBaseViewHolder(view) {

    override fun onBind(data: ShowMessage) {
        itemView.apply {
            findViewById<TextView>(R.id.sender_nickName_textView)
                .text = data.nickName

            requestManager.load(data.memberImageUrl)
                .apply(RequestOptions.circleCropTransform())
                .into(findViewById<ImageView>(R.id.sender_profile_imageView))

            // The sticker loads from imageUrl with no transform and no size override, unlike the
            // circle-cropped avatar above or the resized thumbnail in the image holder.
            requestManager.load(data.imageUrl)
                .into(findViewById<ImageView>(R.id.sticker_imageView))

            findViewById<TextView>(R.id.create_time_textView)
                .text = timeFormat.getTimeText(data.createTime, null)
        }
    }
}
