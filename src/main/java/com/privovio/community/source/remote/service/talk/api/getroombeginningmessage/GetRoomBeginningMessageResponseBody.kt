/*
 * Holds a room's beginning-message response as Gson reads it from JSON and turns it into the
 * domain object GetRoomBeginningMessage. Every field is nullable, so a key missing from the JSON
 * gives null rather than a failure. toRealResponse maps the integer codes for room type, verify
 * status and position to enum values. It copies both nested message lists field by field into
 * their domain types. Of the three status fields, only statusCode is passed into the result;
 * responseCode and responseMsg stay on this body.
 */
package com.privovio.community.source.remote.service.talk.api.getroombeginningmessage

import com.privovio.backend2.base.model.response.error.IWithError
import com.google.gson.annotations.SerializedName

/**
 * Each property binds to the JSON key in its SerializedName annotation, so renaming a Kotlin
 * property is harmless, but changing the annotation string breaks parsing. The IWithError type
 * argument is what toRealResponse returns.
 */
data class GetRoomBeginningMessageResponseBody(
    @SerializedName("Description")
    val description: String?,
    @SerializedName("LiveUrl")
    val liveUrl: String?,
    @SerializedName("RoomType")
    val roomType: Int?,
    @SerializedName("IsJoin")
    val isJoin: Boolean?,
    @SerializedName("IsVerify")
    val isVerify: Boolean?,
    @SerializedName("VerifyStatus")
    val verifyStatus: Int?,
    @SerializedName("MemberCount")
    val memberCount: Int?,
    @SerializedName("OnlineMemberCount")
    val onlineMemberCount: Int?,
    @SerializedName("Creator")
    val creator: String?,
    @SerializedName("Position")
    val position: Int?,
    @SerializedName("AdditionalMessages")
    val additionalMessages: List<AdditionalMessage?>?,
    @SerializedName("LastMessages")
    val lastMessages: List<LastMessage?>?,
    @SerializedName("StatusCode")
    val statusCode: Int?,
    @SerializedName("ResponseCode")
    val responseCode: Int?,
    @SerializedName("ResponseMsg")
    val responseMsg: String?,
) : IWithError<GetRoomBeginningMessage> {

    /**
     * One entry of the AdditionalMessages array, with the same keys as LastMessage. The Thumbnial
     * keys must stay spelled exactly as the server sends them, because SerializedName matches the
     * string literally. MessageId and CreateTime are Long, while the member and room ids are Int.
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
        val brokerageId : String?,
        @SerializedName("CommKey")
        val commKey : String?,
        @SerializedName("Url")
        val url : String?,
    )

    /**
     * Has the same shape as AdditionalMessage but is kept as a separate type, so each list maps to
     * its own domain class in toRealResponse.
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
        val brokerageId : String?,
        @SerializedName("CommKey")
        val commKey : String?,
        @SerializedName("Url")
        val url : String?,
    )

    /**
     * Builds the result without throwing on any null. An absent code, list or element becomes a
     * null value or a null-filled entry instead of an error.
     */
    override fun toRealResponse(): GetRoomBeginningMessage {
        // Inside its own initializer the new local is not yet in scope, so the when reads the
        // property and later lines see the local. Code 0, a null code and any code above 4 all
        // give null. For example, 3 gives Private and 7 gives null.
        val roomType: GetRoomBeginningMessage.RoomType? = when (roomType) {
            0 -> null
            1 -> GetRoomBeginningMessage.RoomType.Official
            2 -> GetRoomBeginningMessage.RoomType.Vip
            3 -> GetRoomBeginningMessage.RoomType.Private
            4 -> GetRoomBeginningMessage.RoomType.Live
            else -> null
        }

        // Follows the same pattern as room type. 1 is Reviewing, 2 is Pass and 3 is NotPass, while
        // 0, null or any other number leaves the status null. Its type is inferred as nullable
        // because some branches are null.
        val verifyStatus = when (verifyStatus) {
            0 -> null
            1 -> GetRoomBeginningMessage.VerifyStatus.Reviewing
            2 -> GetRoomBeginningMessage.VerifyStatus.Pass
            3 -> GetRoomBeginningMessage.VerifyStatus.NotPass
            else -> null
        }

        // A member position of 4 gives Leave and 2 gives Manager. A missing or unknown code is not
        // distinguished from 0: all of them become null.
        val position: GetRoomBeginningMessage.Position? = when (position) {
            0 -> null
            1 -> GetRoomBeginningMessage.Position.Normal
            2 -> GetRoomBeginningMessage.Position.Manager
            3 -> GetRoomBeginningMessage.Position.Creator
            4 -> GetRoomBeginningMessage.Position.Leave
            else -> null
        }

        // A null list stays null and an empty list stays empty. A null element is not dropped: it
        // becomes an AdditionalMessage whose fields are all null through the safe calls. So the
        // result keeps the same size and order as the JSON array, for example three items with one
        // null in the middle still give three.
        val additionalMessages = additionalMessages?.map {
            GetRoomBeginningMessage.AdditionalMessage(
                messageId = it?.messageId,
                messageType = it?.messageType,
                memberPK = it?.memberPK,
                nickName = it?.nickName,
                memberImage = it?.memberImage,
                speakerType = it?.speakerType,
                imageName = it?.imageName,
                message = it?.message,
                thumbnialHeight = it?.thumbnialHeight,
                thumbnialName = it?.thumbnialName,
                thumbnialWidth = it?.thumbnialWidth,
                createTime = it?.createTime,
                shareRoomId = it?.shareRoomId,
                shareRoomName = it?.shareRoomName,
                targetMemberPK = it?.targetMemberPK,
                targetNickName = it?.targetNickName,
                isPrivate = it?.isPrivate,
                likeCount = it?.likeCount,
                isLiked = it?.isLiked,
                brokerageId = it?.brokerageId,
                commKey = it?.commKey,
                url = it?.url,
            )
        }

        // Works the same way as the additional messages. It keeps order and size, and a null
        // element becomes an all-null LastMessage entry.
        val lastMessages = lastMessages?.map {
            GetRoomBeginningMessage.LastMessage(
                messageId = it?.messageId,
                messageType = it?.messageType,
                memberPK = it?.memberPK,
                nickName = it?.nickName,
                memberImage = it?.memberImage,
                speakerType = it?.speakerType,
                imageName = it?.imageName,
                message = it?.message,
                thumbnialHeight = it?.thumbnialHeight,
                thumbnialName = it?.thumbnialName,
                thumbnialWidth = it?.thumbnialWidth,
                createTime = it?.createTime,
                shareRoomId = it?.shareRoomId,
                shareRoomName = it?.shareRoomName,
                targetMemberPK = it?.targetMemberPK,
                targetNickName = it?.targetNickName,
                isPrivate = it?.isPrivate,
                likeCount = it?.likeCount,
                isLiked = it?.isLiked,
                brokerageId = it?.brokerageId,
                commKey = it?.commKey,
                url = it?.url,
            )
        }

        // roomType, verifyStatus, position and both message lists here refer to the converted
        // locals above. The remaining arguments are read straight from the parsed properties.
        return GetRoomBeginningMessage(
            description = description,
            liveUrl = liveUrl,
            roomType = roomType,
            isJoin = isJoin,
            isVerify = isVerify,
            verifyStatus = verifyStatus,
            memberCount = memberCount,
            onlineMemberCount = onlineMemberCount,
            creator = creator,
            position = position,
            additionalMessages = additionalMessages,
            lastMessages = lastMessages,
            statusCode = statusCode,
        )
    }
}
