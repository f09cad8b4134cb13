package com.privovio.community.page.livestream.detail.chat.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.privovio.community.variable.livestream.ShowMessage

/**
 * 聊天室基礎viewHolder
 */
abstract class ChatBaseViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {

    /**
     * onBind
     * @param data 聊天室資料
     */
    abstract fun onBind(data: ShowMessage)
}
