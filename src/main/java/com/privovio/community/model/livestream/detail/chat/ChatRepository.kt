/*
 * Defines a chat room data source: a connection flag and status code, sending text, images and
 * stickers, loading a room, fetching older messages, and streaming new messages through a channel.
 */
package com.privovio.community.model.livestream.detail.chat

import android.net.Uri
import com.privovio.community.variable.livestream.ShowMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlin.Pair
import kotlin.Result

interface ChatRepository {
    var hasConnect: Boolean

    var statusCode: Int

    suspend fun sendText(roomId: Int, text: String): Result<Unit>

    suspend fun sendImage(roomId: Int, imageUri: Uri): Result<Unit>

    suspend fun sendSticker(
        roomId: Int,
        stickerUrl: String
    ): Result<Unit>

    /**
     * The status code defaults to the repository's current value, and each channel element pairs
     * an Int with a list of messages.
     */
    fun fetchNewMessages(
        roomId: Int,
        scope: CoroutineScope,
        statusCode: Int = this.statusCode
    ): ReceiveChannel<Result<Pair<Int, List<ShowMessage>>>>

    suspend fun fetchOldMessages(
        roomId: Int,
        oldMessageId: Long
    ): Result<List<ShowMessage>>

    fun CoroutineScope.fetchNewMessages(
        roomId: Int
    ): ReceiveChannel<Result<Pair<Int, List<ShowMessage>>>>

    suspend fun initRoom(
        roomId: Int
    ): Result<List<ShowMessage>>
}
