/*
 * Declares the Retrofit calls of the live-stream chat server, all under talk/api. Reads are GET
 * with query parameters, text posts are form-encoded POST, and the image upload is a multipart
 * POST. Each call is a suspend function returning Response. An HTTP error status therefore comes
 * back as a Response that the caller checks, while a network failure still throws.
 */
package com.privovio.community.source.remote.service.talk

import com.privovio.community.source.remote.service.talk.api.checkroomauth.CheckRoomAuthResponseBody
import com.privovio.community.source.remote.service.talk.api.getStickers.GetStickersResponseBody
import com.privovio.community.source.remote.service.talk.api.getliveviewerquantity.GetLiveViewerQuantityResponseBody
import com.privovio.community.source.remote.service.talk.api.getroombeginningmessage.GetRoomBeginningMessageResponseBody
import com.privovio.community.source.remote.service.talk.api.getroomlatestmessages.GetRoomLatestMessagesResponseBody
import com.privovio.community.source.remote.service.talk.api.getroomoldmessages.GetRoomOldMessagesResponseBody
import com.privovio.community.source.remote.service.talk.api.joinroom.JoinRoomResponseBody
import com.privovio.community.source.remote.service.talk.api.uploadimage.UploadImageResponseBody
import com.privovio.community.source.remote.service.talk.api.uploadmessage.UploadMessageResponseBody
import com.privovio.community.source.remote.service.talk.api.uploadsticker.UploadStickerResponseBody
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/** The chat server of the live streams: rooms, their messages and stickers. */
internal interface TalkService {

    @GET("talk/api/CheckRoomAuth")
    suspend fun checkRoomAuth(
        @Query("roomId") roomId: Int,
        @Query("memberGuid") memberGuid: String
    ): Response<CheckRoomAuthResponseBody>

    /**
     * This call names the stream by springVideoUrl, not by a room id.
     */
    @GET("talk/api/LiveViewerQuantity")
    suspend fun getLiveViewerQuantity(
        @Query("springVideoUrl") springVideoUrl: String,
        @Query("memberGuid") memberGuid: String
    ): Response<GetLiveViewerQuantityResponseBody>

    @GET("talk/api/RoomBeginningMessages")
    suspend fun getRoomBeginningMessages(
        @Query("roomId") roomId: Int,
        @Query("memberGuid") memberGuid: String
    ): Response<GetRoomBeginningMessageResponseBody>

    /**
     * Asks about several rooms in one call: the room list travels as the single string
     * roomListStr, and status is sent alongside it as text.
     */
    @GET("talk/api/RoomLatestMessages")
    suspend fun getRoomLatestMessages(
        @Query("roomListStr") roomListStr: String,
        @Query("memberGuid") memberGuid: String,
        @Query("status") status: String
    ): Response<GetRoomLatestMessagesResponseBody>

    /**
     * Same arguments as the beginning-messages call, plus a messageId sent as a query parameter.
     */
    @GET("talk/api/RoomOldMessages")
    suspend fun getRoomOldMessages(
        @Query("roomId") roomId: Int,
        @Query("memberGuid") memberGuid: String,
        @Query("messageId") messageId: Long
    ): Response<GetRoomOldMessagesResponseBody>

    /**
     * The only call with no member or room argument.
     */
    @GET("talk/api/Stickers")
    suspend fun getStickers(): Response<GetStickersResponseBody>

    /**
     * In a form-encoded body, Retrofit leaves out a field whose value is null. A null canBeInvited
     * therefore sends no such field, and true or false go as text.
     */
    @FormUrlEncoded
    @POST("talk/api/JoinRoom")
    suspend fun joinRoom(
        @Field("roomId") roomId: Int,
        @Field("memberGuid") memberGuid: String,
        @Field("canBeInvited") canBeInvited: Boolean?
    ): Response<JoinRoomResponseBody>

    /**
     * The caller builds roomId and memberGuid as RequestBody parts. The two file parts carry their
     * own form names inside MultipartBody.Part, so their Part annotations give no name.
     */
    @Multipart
    @POST("talk/api/UploadImage")
    suspend fun uploadImage(
        @Part("roomId") roomId: RequestBody,
        @Part("memberGuid") memberGuid: RequestBody,
        @Part imageData: MultipartBody.Part,
        @Part thumbnail: MultipartBody.Part
    ): Response<UploadImageResponseBody>

    @FormUrlEncoded
    @POST("talk/api/UploadMessage")
    suspend fun uploadMessage(
        @Field("roomId") roomId: Int,
        @Field("memberGuid") memberGuid: String,
        @Field("message") message: String
    ): Response<UploadMessageResponseBody>

    @FormUrlEncoded
    @POST("talk/api/UploadSticker")
    suspend fun uploadSticker(
        @Field("roomId") roomId: Int,
        @Field("memberGuid") memberGuid: String,
        @Field("url") url: String
    ): Response<UploadStickerResponseBody>
}
