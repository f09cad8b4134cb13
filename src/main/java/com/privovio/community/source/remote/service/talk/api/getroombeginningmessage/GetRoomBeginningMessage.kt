package com.privovio.community.source.remote.service.talk.api.getroombeginningmessage

import com.google.gson.annotations.SerializedName

/**
 * 取得聊天室基本資訊
 *
 * @property description 聊天室描述
 * @property liveUrl 直播連結
 * @property roomType 聊天室類別
 * @property isJoin 是否加入聊天室
 * @property isVerify 是否可進入VIP聊天室
 * @property verifyStatus 驗證狀態
 * @property memberCount 聊天室成員數量
 * @property onlineMemberCount 聊天室線上人數
 * @property creator 聊天室版主
 * @property position 使用者在房間內職位
 * @property additionalMessages 聊天室置頂訊息
 * @property lastMessages 最新訊息
 * @property statusCode API狀態碼
 */
data class GetRoomBeginningMessage(
    @SerializedName("Description")
    val description: String?,
    @SerializedName("LiveUrl")
    val liveUrl: String?,
    @SerializedName("RoomType")
    val roomType: RoomType?,
    @SerializedName("IsJoin")
    val isJoin: Boolean?,
    @SerializedName("IsVerify")
    val isVerify: Boolean?,
    @SerializedName("VerifyStatus")
    val verifyStatus: VerifyStatus?,
    @SerializedName("MemberCount")
    val memberCount: Int?,
    @SerializedName("OnlineMemberCount")
    val onlineMemberCount: Int?,
    @SerializedName("Creator")
    val creator: String?,
    @SerializedName("Position")
    val position: Position?,
    @SerializedName("AdditionalMessages")
    val additionalMessages: List<AdditionalMessage>?,
    @SerializedName("LastMessages")
    val lastMessages: List<LastMessage>?,
    @SerializedName("StatusCode")
    val statusCode: Int?
) {

    /**
     * 聊天室類別
     *
     */
    sealed class RoomType {
        /**
         * 普通聊天室
         *
         */
        object Official : RoomType()

        /**
         * VIP聊天室
         *
         */
        object Vip : RoomType()

        /**
         * 私聊
         *
         */
        object Private : RoomType()

        /**
         * 直播
         *
         */
        object Live : RoomType()
    }

    /**
     * 驗證狀態
     *
     */
    sealed class VerifyStatus {
        /**
         * 驗證中
         *
         */
        object Reviewing : VerifyStatus()

        /**
         * 已通過
         *
         */
        object Pass : VerifyStatus()

        /**
         * 未通過
         *
         */
        object NotPass : VerifyStatus()
    }

    /**
     * 使用者在房間內職位
     *
     */
    sealed class Position {
        /**
         * 一般會員
         *
         */
        object Normal : Position()

        /**
         * 版主
         *
         */
        object Manager : Position()

        /**
         * 創作者
         *
         */
        object Creator : Position()

        /**
         * 已離開聊天室/私聊
         *
         */
        object Leave : Position()
    }

    /**
     * 聊天室置頂訊息
     *
     * @property messageId 文章ID
     * @property messageType 文章類別
     * @property memberPK 會員ID
     * @property nickName 會員暱稱
     * @property memberImage 會員頭像
     * @property speakerType 會員發言類型
     * @property imageName 附圖網址
     * @property message 文章內容
     * @property thumbnialHeight 附圖高度
     * @property thumbnialName 縮圖網址
     * @property thumbnialWidth 附圖寬度
     * @property createTime 發文時間
     * @property shareRoomId 聊天室ID
     * @property shareRoomName 聊天室名稱
     * @property targetMemberPK 被分享會員ID
     * @property targetNickName 被分享會員暱稱
     * @property isPrivate 是否隱藏文章
     * @property likeCount 文章讚數
     * @property isLiked 是否按讚
     * @property brokerageId 商品代號(股票代號)
     * @property commKey 討論串代號
     * @property url 連結網址
     */
    data class AdditionalMessage(
        @SerializedName("MessageId")
        val messageId: Long?,
        @SerializedName("MessageType")
        val messageType: Int?,
        @SerializedName("MemberPK")
        val memberPK: Int?,
        @SerializedName("NickName")
        val nickName: String?,
        @SerializedName("MemberImage")
        val memberImage: String?,
        @SerializedName("SpeakerType")
        val speakerType: Int?,
        @SerializedName("ImageName")
        val imageName: String?,
        @SerializedName("Message")
        val message: String?,
        @SerializedName("ThumbnialHeight")
        val thumbnialHeight: Int?,
        @SerializedName("ThumbnialName")
        val thumbnialName: String?,
        @SerializedName("ThumbnialWidth")
        val thumbnialWidth: Int?,
        @SerializedName("CreateTime")
        val createTime: Long?,
        @SerializedName("ShareRoomId")
        val shareRoomId: Int?,
        @SerializedName("ShareRoomName")
        val shareRoomName: String?,
        @SerializedName("TargetMemberPK")
        val targetMemberPK: Int?,
        @SerializedName("TargetNickName")
        val targetNickName: String?,
        @SerializedName("IsPrivate")
        val isPrivate: Boolean?,
        @SerializedName("LikeCount")
        val likeCount: Int?,
        @SerializedName("IsLiked")
        val isLiked: Boolean?,
        @SerializedName("BrokerageId")
        val brokerageId: String?,
        @SerializedName("CommKey")
        val commKey: String?,
        @SerializedName("Url")
        val url: String?
    )

    /**
     * 聊天室新訊息
     *
     * @property messageId 文章ID
     * @property messageType 文章類別
     * @property memberPK 會員ID
     * @property nickName 會員暱稱
     * @property memberImage 會員頭像
     * @property speakerType 會員發言類型
     * @property imageName 附圖網址
     * @property message 文章內容
     * @property thumbnialHeight 附圖高度
     * @property thumbnialName 縮圖網址
     * @property thumbnialWidth 附圖寬度
     * @property createTime 發文時間
     * @property shareRoomId 聊天室ID
     * @property shareRoomName 聊天室名稱
     * @property targetMemberPK 被分享會員ID
     * @property targetNickName 被分享會員暱稱
     * @property isPrivate 是否隱藏文章
     * @property likeCount 文章讚數
     * @property isLiked 是否按讚
     * @property brokerageId 商品代號(股票代號)
     * @property commKey 討論串代號
     * @property url 連結網址
     */
    data class LastMessage(
        @SerializedName("MessageId")
        val messageId: Long?,
        @SerializedName("MessageType")
        val messageType: Int?,
        @SerializedName("MemberPK")
        val memberPK: Int?,
        @SerializedName("NickName")
        val nickName: String?,
        @SerializedName("MemberImage")
        val memberImage: String?,
        @SerializedName("SpeakerType")
        val speakerType: Int?,
        @SerializedName("ImageName")
        val imageName: String?,
        @SerializedName("Message")
        val message: String?,
        @SerializedName("ThumbnialHeight")
        val thumbnialHeight: Int?,
        @SerializedName("ThumbnialName")
        val thumbnialName: String?,
        @SerializedName("ThumbnialWidth")
        val thumbnialWidth: Int?,
        @SerializedName("CreateTime")
        val createTime: Long?,
        @SerializedName("ShareRoomId")
        val shareRoomId: Int?,
        @SerializedName("ShareRoomName")
        val shareRoomName: String?,
        @SerializedName("TargetMemberPK")
        val targetMemberPK: Int?,
        @SerializedName("TargetNickName")
        val targetNickName: String?,
        @SerializedName("IsPrivate")
        val isPrivate: Boolean?,
        @SerializedName("LikeCount")
        val likeCount: Int?,
        @SerializedName("IsLiked")
        val isLiked: Boolean?,
        @SerializedName("BrokerageId")
        val brokerageId: String?,
        @SerializedName("CommKey")
        val commKey: String?,
        @SerializedName("Url")
        val url: String?
    )
}
