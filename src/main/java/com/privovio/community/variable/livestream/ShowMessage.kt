/*
 * Turns chat payloads from the talk API into ShowMessage values for the livestream chat: a live
 * Message and the additional and last messages of a room's opening data. Each Builder.build
 * overload rejects the payload if a required field is null. It maps the raw speaker type through
 * Sender.getTypeByValue, then signs the raw message type: the value stays positive for the
 * viewer's own messages and is negated for everyone else. Type.getMessageType then resolves the
 * signed value to a "_ME" or "_OTHER" variant, and that variant supplies its chat layout through
 * getViewHolderResource. Creation times arrive in epoch seconds and are turned into a Calendar.
 */
package com.privovio.community.variable.livestream

import com.privovio.community.R
import com.privovio.community.source.remote.service.talk.api.Message
import com.privovio.community.source.remote.service.talk.api.getroombeginningmessage.GetRoomBeginningMessage
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * 聊天室裡每一個訊息
 *
 * @property id 訊息唯一碼
 * @property messageType 訊息類型
 * @property memberImageUrl 發送者的頭像
 * @property senderId 發送者 id
 * @property senderType 發送者類型
 * @property nickName 發送者暱稱
 * @property content 訊息內容
 * @property createTime 訊息建立時間
 * @property isPrivate 是否為私密訊息
 * @property targetMemberPk 目標會員的 pk
 */
data class ShowMessage(
    val id: Long,
    val messageType: Type,
    val memberImageUrl: String,
    val senderId: Int,
    val senderType: Sender,
    val nickName: String,
    val content: String,
    val createTime: Calendar,
    val thumbnailHeight: Int?,
    val thumbnailWidth: Int?,
    val thumbnailUrl: String?,
    val imageUrl: String?,
    val isPrivate: Boolean,
    val targetMemberPk: Int?
) {
    /**
     * 訊息建立器
     */
    class Builder {

        /**
         * 將秒數時間轉為台灣時區的 [Calendar]
         */
        fun toCalendar(timeSecond: Long): Calendar =
            Calendar.getInstance(Locale.TAIWAN).apply {
                // The value is in seconds and Calendar needs milliseconds, so 1700000000 becomes
                // 1700000000000. TimeUnit saturates at Long.MAX_VALUE instead of overflowing. The
                // Taiwan locale only affects calendar settings such as first day of week; the
                // instant is unchanged.
                timeInMillis = TimeUnit.SECONDS.toMillis(timeSecond)
            }

        /**
         * 建立[Message]
         */
        fun build(data: Message?): ShowMessage? {
            // Any single null required field drops the whole message by returning null. The
            // image, thumbnail and targetMemberPk fields may stay null, as ShowMessage declares
            // those as nullable.
            if (data == null) return null
            val messageId = data.messageId ?: return null
            val message = data.message ?: return null
            val originMessageType = data.messageType ?: return null
            val memberPk = data.memberPK ?: return null
            val originSenderType = data.speakerType ?: return null
            val memberImage = data.memberImage ?: return null
            val nickName = data.nickName ?: return null
            val imageUrl = data.imageName
            val thumbnialUrl = data.thumbnialName
            val thumbnailWidth = data.thumbnialWidth
            val thumbnailHeight = data.thumbnialHeight
            val isPrivate = data.isPrivate ?: return null
            val targetMemberPk = data.targetMemberPK
            val createdTime = data.createTime ?: return null

            // An unrecognised speaker value becomes Sender.NONE. NONE is not SELF, so that message
            // is treated as coming from someone else.
            val senderType = Sender.getTypeByValue(originSenderType)
            // The sign encodes the side of the chat. For example, raw type 2 from SELF stays 2 and
            // gives IMAGE_ME, while raw type 2 from OTHER becomes -2 and gives IMAGE_OTHER.
            // MANAGER and LEAVE senders are negated too, so they use the other-side layouts. Raw 0
            // stays 0 on either side.
            val messageType = if (senderType == Sender.SELF) originMessageType else -originMessageType
            return ShowMessage(
                id = messageId,
                messageType = Type.getMessageType(messageType),
                memberImageUrl = memberImage,
                senderId = memberPk,
                senderType = senderType,
                nickName = nickName,
                content = message,
                createTime = toCalendar(createdTime),
                thumbnailHeight = thumbnailHeight,
                thumbnailWidth = thumbnailWidth,
                thumbnailUrl = thumbnialUrl,
                imageUrl = imageUrl,
                isPrivate = isPrivate,
                targetMemberPk = targetMemberPk
            )
        }

        /**
         * 建立[GetRoomBeginningMessage.AdditionalMessage]
         */
        fun build(data: GetRoomBeginningMessage.AdditionalMessage?): ShowMessage? {
            // This overload does the same validation and mapping as the Message overload, applied
            // to the room's additional messages. A null argument yields null.
            return if (data == null) null
            else {
                // Each `return null` inside this else branch exits the whole function, not just
                // the if expression. So one missing required field drops the message, exactly as
                // in the Message overload.
                val messageId = data.messageId ?: return null
                val message = data.message ?: return null
                val originMessageType = data.messageType ?: return null
                val memberPk = data.memberPK ?: return null
                val memberImage = data.memberImage ?: return null
                val nickName = data.nickName ?: return null
                val imageUrl = data.imageName
                val originSenderType = data.speakerType ?: return null
                val thumbnialUrl = data.thumbnialName
                val thumbnailWidth = data.thumbnialWidth
                val thumbnailHeight = data.thumbnialHeight
                val isPrivate = data.isPrivate ?: return null
                val targetMemberPk = data.targetMemberPK
                val createdTime = data.createTime ?: return null

                val senderType = Sender.getTypeByValue(originSenderType)
                // Sender side decides the sign just as in the Message overload. Reading the LEAVE
                // speaker type from the wire still negates the type, because only SELF is kept
                // positive.
                val messageType = if (senderType == Sender.SELF) originMessageType else -originMessageType
                ShowMessage(
                    id = messageId,
                    messageType = Type.getMessageType(messageType),
                    memberImageUrl = memberImage,
                    senderId = memberPk,
                    senderType = senderType,
                    nickName = nickName,
                    content = message,
                    createTime = toCalendar(createdTime),
                    thumbnailHeight = thumbnailHeight,
                    thumbnailWidth = thumbnailWidth,
                    thumbnailUrl = thumbnialUrl,
                    imageUrl = imageUrl,
                    isPrivate = isPrivate,
                    targetMemberPk = targetMemberPk
                )
            }
        }

        /**
         * 建立[GetRoomBeginningMessage.LastMessage]
         */
        fun build(data: GetRoomBeginningMessage.LastMessage?): ShowMessage? {
            // This overload repeats the same checks for a room's last message. Its required and
            // optional fields match the other two overloads, so all three sources produce
            // equivalent ShowMessage values.
            return if (data == null) null
            else {
                val messageId = data.messageId ?: return null
                val message = data.message ?: return null
                val originMessageType = data.messageType ?: return null
                val memberPk = data.memberPK ?: return null
                val memberImage = data.memberImage ?: return null
                val nickName = data.nickName ?: return null
                val originSenderType = data.speakerType ?: return null
                val imageUrl = data.imageName
                val thumbnialUrl = data.thumbnialName
                val thumbnailWidth = data.thumbnialWidth
                val thumbnailHeight = data.thumbnialHeight
                val isPrivate = data.isPrivate ?: return null
                val targetMemberPk = data.targetMemberPK
                val createdTime = data.createTime?: return null

                val senderType = Sender.getTypeByValue(originSenderType)
                // Here too only SELF keeps the raw type positive. Any other sender value,
                // including unknown ones mapped to NONE, gets the negated type.
                val messageType = if (senderType == Sender.SELF) originMessageType else -originMessageType
                ShowMessage(
                    id = messageId,
                    messageType = Type.getMessageType(messageType),
                    memberImageUrl = memberImage,
                    senderId = memberPk,
                    senderType = senderType,
                    nickName = nickName,
                    content = message,
                    createTime = toCalendar(createdTime),
                    thumbnailHeight = thumbnailHeight,
                    thumbnailWidth = thumbnailWidth,
                    thumbnailUrl = thumbnialUrl,
                    imageUrl = imageUrl,
                    isPrivate = isPrivate,
                    targetMemberPk = targetMemberPk
                )
            }
        }
    }

    /**
     * 訊息類型
     */
    enum class Type(val type: Int) {
        /**
         * 無
         */
        NONE(0) {
            // NONE is the fallback for any type value that matches no entry. A result of 0 is not
            // a layout id; INVITED, BROKERAGE and NEWS return 0 as well.
            override fun getViewHolderResource(): Int = 0
        },

        /**
         * 對方文字訊息
         */
        TEXT_OTHER(-1) {
            // Other-side entries use the negated raw value. Text from someone else arrives as raw
            // 1 and is stored as -1.
            override fun getViewHolderResource(): Int = R.layout.community_layout_livestream_chat_text_other
        },

        /**
         * 對方圖片訊息
         */
        IMAGE_OTHER(-2) {
            override fun getViewHolderResource(): Int = R.layout.community_layout_livestream_chat_image_other
        },

        /**
         * 對方貼圖訊息
         */
        STICKER_OTHER(-4) {
            // There is no -3, -5 or -6 entry. After negation, invitations, brokerage and news
            // messages from other senders therefore resolve to NONE in build.
            override fun getViewHolderResource(): Int = R.layout.community_layout_livestream_chat_sticker_other
        },

        /**
         * 自己文字訊息
         */
        TEXT_ME(1) {
            override fun getViewHolderResource(): Int = R.layout.community_layout_livestream_chat_text_me
        },

        /**
         * 自己圖片訊息
         */
        IMAGE_ME(2) {
            override fun getViewHolderResource(): Int = R.layout.community_layout_livestream_chat_image_me
        },

        /**
         * 已受邀
         */
        INVITED(3) {
            // INVITED has value 3 and no layout. Through build it is reached only when the sender
            // is SELF, since any other sender turns 3 into -3.
            override fun getViewHolderResource(): Int = 0
        },

        /**
         * 自己貼圖訊息
         */
        STICKER_ME(4) {
            override fun getViewHolderResource(): Int = R.layout.community_layout_livestream_chat_sticker_me
        },

        /**
         * 券商
         */
        BROKERAGE(5) {
            // BROKERAGE and NEWS, like INVITED, come out of build only for SELF-sent messages. For
            // any other sender the negated value falls through to NONE.
            override fun getViewHolderResource(): Int = 0
        },

        /**
         * 新聞
         */
        NEWS(6) {
            override fun getViewHolderResource(): Int = 0
        };

        /**
         * 取得 viewHolder resource id
         */
        abstract fun getViewHolderResource(): Int

        companion object {
            /**
             * 將類型轉換
             *
             * @param implicitTypeValue 訊息類型
             */
            fun getMessageType(implicitTypeValue: Int): Type {
                // This is a linear scan over values(), returning the first entry whose value
                // equals the argument. Each value appears once in the enum, so the scan order
                // never changes the result.
                for (type in Type.values()) {
                    if (type.type == implicitTypeValue) {
                        return type
                    }
                }
                // An unmatched value falls back to NONE instead of throwing. One unknown type
                // therefore renders nothing but does not fail the whole build.
                return NONE
            }
        }
    }

    /**
     * 發送訊息者類型
     */
    enum class Sender(val type: Int) {
        /**
         * 無
         */
        NONE(0),

        /**
         * 一般用戶
         */
        OTHER(1),

        /**
         * 管理者
         */
        MANAGER(2),

        /**
         * 自己
         */
        SELF(3),

        /**
         * 已離開
         */
        LEAVE(4);

        companion object {
            /**
             * 將類型轉換
             *
             * @param implicitTypeValue 類型
             */
            fun getTypeByValue(implicitTypeValue: Int): Sender {
                // The lookup scans every Sender for an exact match on the wire value. The values 0
                // to 4 are unique, so at most one entry can match.
                for (senderType in Sender.values()) {
                    if (senderType.type == implicitTypeValue) {
                        return senderType
                    }
                }
                // Any value outside 0 to 4 gives NONE. NONE is not SELF, so build negates that
                // message's type.
                return NONE
            }
        }
    }
}
