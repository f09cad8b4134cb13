package com.privovio.community.source.remote.service.talk

import com.privovio.community.source.remote.service.talk.api.Message
import com.privovio.community.source.remote.service.talk.api.checkroomauth.CheckRoomAuth
import com.privovio.community.source.remote.service.talk.api.getStickers.GetStickers
import com.privovio.community.source.remote.service.talk.api.getliveviewerquantity.GetLiveViewerQuantity
import com.privovio.community.source.remote.service.talk.api.getroombeginningmessage.GetRoomBeginningMessage
import com.privovio.community.source.remote.service.talk.api.getroomlatestmessages.GetRoomLatestMessages
import java.io.File

/**
 * talk 資料來源
 */
interface TalkDataSource {
    /**
     * 加入聊天室
     *
     * @param roomId 聊天室id
     * @param canInvite 是否可邀請，可為null
     */
    suspend fun joinRoom(
        roomId: Int,
        canInvite: Boolean?
    ): Result<Unit>

    /**
     * 檢查房間驗證
     *
     * @param roomId 詢問權限的聊天室id
     */
    suspend fun checkRoomAuth(
        roomId: Int
    ): Result<CheckRoomAuth>

    /**
     * 取得歷史訊息
     *
     * @param roomId 取得訊息的聊天室id
     * @param messageId 訊息id
     */
    suspend fun getRoomOldMessages(
        roomId: Int,
        messageId: Long
    ): Result<List<Message>>

    /**
     * 取得最新的頻道資訊
     *
     * @param roomIds 要取得最新資訊的聊天室ids
     * @param status 要取得最新資訊的種類
     */
    suspend fun getRoomLatestMessages(
        roomIds: List<Int>,
        status: List<Int>
    ): Result<GetRoomLatestMessages>

    /**
     * 取得所有貼圖包
     */
    suspend fun getStickers(): Result<GetStickers>

    /**
     * 傳送貼圖
     *
     * @param roomId 房間id
     * @param url 貼圖網址
     */
    suspend fun uploadSticker(
        roomId: Int,
        url: String
    ): Result<Unit>

    /**
     * 送出訊息
     *
     * @param roomId 房間號
     * @param message 訊息
     */
    suspend fun uploadMessage(
        roomId: Int,
        message: String
    ): Result<Unit>

    /**
     * 上傳照片
     *
     * @param roomId 房間號
     * @param image 檔案原始檔
     * @param thumbnail 檔案縮圖
     */
    suspend fun uploadImage(
        roomId: Int,
        image: File,
        thumbnail: File
    ): Result<Unit>

    /**
     * 取得最初訊息
     *
     * @param roomId 房間號
     */
    suspend fun getRoomBeginningMessages(
        roomId: Int
    ): Result<GetRoomBeginningMessage>

    /**
     * 取得直播觀看人數
     *
     * @param videoUrl 直播影片網址
     */
    suspend fun getLiveViewerQuantity(
        videoUrl: String
    ): Result<GetLiveViewerQuantity>
}
