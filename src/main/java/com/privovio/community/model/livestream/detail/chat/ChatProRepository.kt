/*
 * Runs a chat room's data flow: joining a room and loading its first messages, paging older
 * messages, sending text, stickers and images, and polling for new messages through a channel.
 * Network calls run on ioDispatcher, and converting raw messages into ShowMessage runs on
 * operatorDispatcher. Older pages go through messageBuilder and are merged by chatManager. The
 * loaders receive this repository itself. fetchNewMessages stores statusCode before polling
 * starts, and initRoom sets hasConnect once joining is confirmed.
 */
package com.privovio.community.model.livestream.detail.chat

import android.net.Uri
import com.privovio.community.source.remote.service.talk.TalkDataSource
import com.privovio.community.variable.livestream.ShowMessage
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.livestream.chatpro.coroutine.BeginningMessagesLoader
import app.livestream.chatpro.coroutine.RoomLatestMessagesLoader

internal class ChatProRepository(
    private val photoUploadHelper: PhotoUploadHelper,
    internal val talkDataSource: TalkDataSource,
    override var statusCode: Int,
    override var hasConnect: Boolean = false,
    internal val chatManager: ChatManager = ChatManager(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    internal val operatorDispatcher: CoroutineDispatcher = Dispatchers.Default
) : ChatRepository {

    /**
     * Created on first use and then reused by every later call to fetchOldMessages.
     */
    internal val messageBuilder: ShowMessage.Builder by lazy {
        ShowMessage.Builder()
    }

    /**
     * 設定 statusCode 並開始觀察新訊息，必須傳入 scope
     *
     * @return channel 給 viewModel 持續觀察新訊息
     */
    @ExperimentalCoroutinesApi
    override fun fetchNewMessages(roomId: Int, scope: CoroutineScope, statusCode: Int): ReceiveChannel<Result<Pair<Int, List<ShowMessage>>>> {
        // Assigned before the loop starts. The loop reads the property again on every pass, so
        // later assignments also reach the loader.
        this.statusCode = statusCode
        return scope.fetchNewMessages(roomId)
    }

    /**
     * A failed fetch is returned unchanged. On success the converted list is passed to
     * chatManager.mergeList, and its result becomes the return value.
     */
    override suspend fun fetchOldMessages(roomId: Int, oldMessageId: Long): Result<List<ShowMessage>> = withContext(ioDispatcher) {
        talkDataSource.getRoomOldMessages(
            roomId,
            oldMessageId
        ).fold(
            onSuccess = { oldMessages ->
                val oldShowMessages = withContext(operatorDispatcher) {
                    // Messages that the builder turns into null are dropped, so 10 raw messages
                    // with 2 nulls give 8.
                    oldMessages.mapNotNull { talkMessage -> messageBuilder.build(talkMessage) }
                }

                chatManager.mergeList(oldShowMessages)
            },
            onFailure = { exception ->
                Result.failure(exception)
            }
        )
    }

    /**
     * 進入房間，查詢歷史訊息
     *
     * @return 歷史訊息
     */
    override suspend fun initRoom(roomId: Int): Result<List<ShowMessage>> = withContext(ioDispatcher) {
        // 1. Check if already joined
        talkDataSource.checkRoomAuth(
            roomId
        ).fold(
            onSuccess = { roomAuthData->
                val isJoined = roomAuthData.isJoin == true && roomAuthData.hasAuth == true
                if (!isJoined) {
                    // join the room
                    talkDataSource.joinRoom(
                        roomId,
                        null,
                    ).fold(
                        onSuccess = { /* success */ },
                        onFailure = { exception ->
                            return@withContext Result.failure(exception)
                        },
                    )
                }
                hasConnect = true
            },
            onFailure = { exception ->
                return@withContext Result.failure(exception)
            }
        )

        // Load some beginning messages.
        val beginningMessages = talkDataSource.getRoomBeginningMessages(
            roomId
        )

        // This step is reached only after the auth check succeeds. If isJoin or hasAuth was not
        // true (null counts as not true), the join must also succeed. Either failure returns
        // early, and hasConnect stays unchanged. The beginning-messages result is passed to the
        // loader whether it succeeded or failed.
        val beginningMessagesLoader: Result<List<ShowMessage>> = withContext(operatorDispatcher) {
            @Suppress("UNCHECKED_CAST")
            (BeginningMessagesLoader(this@ChatProRepository, beginningMessages).load() as Result<List<ShowMessage>>)
        }
        beginningMessagesLoader
    }


    /**
     * 上傳圖片
     */
    override suspend fun sendImage(
        roomId: Int,
        imageUri: Uri
    ): Result<Unit> = withContext(ioDispatcher) {
        // A failure to prepare the image is returned as is. On success, both parts of the pair are
        // passed to uploadImage.
        photoUploadHelper.dealImageUri(
            imageUri
        ).fold(
            onSuccess = { files ->
                talkDataSource.uploadImage(
                    roomId,
                    files.first,
                    files.second
                )
            },
            onFailure = { exception ->
                Result.failure(exception)
            }
        )
    }

    /**
     * 發送貼圖
     */
    override suspend fun sendSticker(
        roomId: Int,
        stickerUrl: String
    ): Result<Unit> = withContext(ioDispatcher) {
        talkDataSource.uploadSticker(
            roomId,
            stickerUrl
        )
    }

    /**
     * 發送文字訊息
     *
     * @param text 訊息內容（必須）。
     *
     * @return 成功传送
     */
    override suspend fun sendText(
        roomId: Int,
        text: String
    ): Result<Unit> = withContext(ioDispatcher) {
        talkDataSource.uploadMessage(roomId, text)
    }

    /**
     * 構造 channel 並持續查詢新訊息
     *
     * @receiver 要拿哪個 scope 開起 coroutine
     *
     * @return channel，可以用來觀察新訊息
     */
    @ExperimentalCoroutinesApi
    override fun CoroutineScope.fetchNewMessages(
        roomId: Int
    ): ReceiveChannel<Result<Pair<Int, List<ShowMessage>>>> = produce(ioDispatcher) {
        // The loop has no exit of its own. It stops only when the producing scope is cancelled or
        // the channel is closed.
        while (true) {
            val result: Result<Pair<Int, List<ShowMessage>>> = withContext(ioDispatcher) {
                // The loader gets the current statusCode on every pass, not the value from when
                // the loop started.
                RoomLatestMessagesLoader(this@ChatProRepository, roomId, statusCode).load()
            }
            // Failures are sent as well. The produce channel has no buffer, so each send waits
            // until the receiver takes the item, which paces the polling.
            send(result)

            with(result) {
                if (isFailure) {
                    val exception = exceptionOrNull()
                    if (exception is UnknownHostException) {
                        // Only a host-lookup failure waits 3000 ms before the next poll. Successes
                        // and other failures poll again right away.
                        delay(3000L)
                    }
                }
            }

        }
    }

    companion object
}
