/*
 * Shows live stream chat messages in a RecyclerView list. ListAdapter diffs each submitted list on
 * a background thread, using the default callback below unless another one is passed in. Each
 * message's Type value becomes its view type. onCreateViewHolder maps that value back to a Type,
 * inflates the layout that Type names, and picks a left holder for other people's messages or a
 * right holder for the user's own. onBindViewHolder then passes the message to the holder's
 * onBind. One time formatter and one Glide request manager are shared by every holder the adapter
 * creates.
 */
package com.privovio.community.page.livestream.detail.chat

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.bumptech.glide.RequestManager
import com.privovio.community.model.forum.IFormatTime
import com.privovio.community.page.livestream.detail.chat.viewholder.ChatBaseViewHolder
import com.privovio.community.page.livestream.detail.chat.viewholder.left.ChatImageLeftViewHolder
import com.privovio.community.page.livestream.detail.chat.viewholder.left.ChatStickerLeftViewHolder
import com.privovio.community.page.livestream.detail.chat.viewholder.left.ChatTextLeftViewHolder
import com.privovio.community.page.livestream.detail.chat.viewholder.right.ChatImageRightViewHolder
import com.privovio.community.page.livestream.detail.chat.viewholder.right.ChatStickerRightViewHolder
import com.privovio.community.page.livestream.detail.chat.viewholder.right.ChatTextRightViewHolder
import com.privovio.community.utils.ChatTimeFormat
import com.privovio.community.variable.livestream.ShowMessage
import com.privovio.community.variable.livestream.ShowMessage.Type

/**
 * 聊天室adapter
 * @param diffCallback 比對聊天資料差異
 * @param timeFormat 時間格式化工具
 * @param requestManager Glide 圖片處理
 */
class LiveStreamChatAdapter(
    diffCallback: DiffUtil.ItemCallback<ShowMessage> = object : DiffUtil.ItemCallback<ShowMessage>() {
        /**
         * getChangePayload()
         * 會回傳一個 payload 給 onBindViewHolder 的第三個參數（payloads）。
         * payload的資料會透過 onBindViewHolder(holder, position, payloads) 傳入
         */
        override fun getChangePayload(oldItem: ShowMessage, newItem: ShowMessage): Any? {
            // Any non-null payload marks a change as partial, so RecyclerView rebinds the same
            // holder instead of cross-fading to a new one. The three-argument onBindViewHolder
            // isn't overridden, so the value 0 is never read and the full two-argument bind runs.
            return 0
        }

        //判斷Item是否相同, 使用唯一的ID來判斷
        override fun areItemsTheSame(oldItem: ShowMessage, newItem: ShowMessage): Boolean =
            oldItem.id == newItem.id

        //判斷Item內容是否一樣
        override fun areContentsTheSame(oldItem: ShowMessage, newItem: ShowMessage): Boolean =
            oldItem == newItem

    },
    private val timeFormat: IFormatTime = ChatTimeFormat(),
    private val requestManager: RequestManager,
) : ListAdapter<ShowMessage, ChatBaseViewHolder>(diffCallback) {

    // The view type is the message's numeric Type value. onCreateViewHolder depends on
    // getMessageType turning that number back into the same Type.
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return item.messageType.type
    }

    override fun onBindViewHolder(holder: ChatBaseViewHolder, position: Int) {
        val item = getItem(position)
        holder.onBind(data = item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatBaseViewHolder {
        // The layout comes from the Type, so each branch below must get a layout with the view ids
        // its holder looks up. It is inflated with attachToRoot false because RecyclerView
        // attaches item views itself.
        val item = ShowMessage.Type.getMessageType(implicitTypeValue = viewType)
        val itemView = LayoutInflater.from(parent.context)
            .inflate(item.getViewHolderResource(), parent, false)
        return when (item) {
            // The when has no else branch, so it must list every Type, and a new Type needs a
            // branch here. NONE, INVITED, BROKERAGE and NEWS all share the left text holder.
            Type.NONE, Type.TEXT_OTHER, Type.INVITED, Type.BROKERAGE, Type.NEWS -> ChatTextLeftViewHolder(
                view = itemView,
                timeFormat = timeFormat,
                requestManager = requestManager,
            )

            Type.IMAGE_OTHER -> ChatImageLeftViewHolder(
                view = itemView,
                timeFormat = timeFormat,
                requestManager = requestManager,
            )

            Type.STICKER_OTHER -> ChatStickerLeftViewHolder(
                view = itemView,
                timeFormat = timeFormat,
                requestManager = requestManager,
            )

            // The user's own text messages show no avatar, so this is the only holder built
            // without the requestManager.
            Type.TEXT_ME -> ChatTextRightViewHolder(
                view = itemView,
                timeFormat = timeFormat
            )

            Type.IMAGE_ME -> ChatImageRightViewHolder(
                view = itemView,
                timeFormat = timeFormat,
                requestManager = requestManager,
            )

            Type.STICKER_ME -> ChatStickerRightViewHolder(
                view = itemView,
                timeFormat = timeFormat,
                requestManager = requestManager,
            )
        }
    }
}
