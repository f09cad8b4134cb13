/*
 * Holds one chat message decoded from JSON: Gson maps each key named in @SerializedName onto its
 * property, and toString renders every property in declaration order.
 */
package com.privovio.community.source.remote.service.talk.api

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so callers must handle a key that is absent or null in the JSON.
 * Keys must match the JSON spelling exactly, including ThumbnialHeight, ThumbnialName and
 * ThumbnialWidth, or the property stays null.
 */
data class Message(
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
) {
    /**
     * Replaces the generated data-class toString with the same Message(field=value, ...) layout. A
     * null property prints as the text null, because string templates turn null into that text.
     */
    override fun toString(): String {
        // buildString collects the pieces in one StringBuilder. Every field append except the last
        // ends with a comma and a space, so a new property needs its own append placed before the
        // url line.
        return buildString {
            append("Message(")
            append("messageId=$messageId, ")
            append("messageType=$messageType, ")
            append("memberPK=$memberPK, ")
            append("nickName=$nickName, ")
            append("memberImage=$memberImage, ")
            append("speakerType=$speakerType, ")
            append("imageName=$imageName, ")
            append("message=$message, ")
            append("thumbnialHeight=$thumbnialHeight, ")
            append("thumbnialName=$thumbnialName, ")
            append("thumbnialWidth=$thumbnialWidth, ")
            append("createTime=$createTime, ")
            append("shareRoomId=$shareRoomId, ")
            append("shareRoomName=$shareRoomName, ")
            append("targetMemberPK=$targetMemberPK, ")
            append("targetNickName=$targetNickName, ")
            append("isPrivate=$isPrivate, ")
            append("likeCount=$likeCount, ")
            append("isLiked=$isLiked, ")
            append("brokerageId=$brokerageId, ")
            append("commKey=$commKey, ")
            // This field has no trailing separator, so the closing parenthesis follows it
            // directly.
            append("url=$url")
            append(")")
        }
    }
}
