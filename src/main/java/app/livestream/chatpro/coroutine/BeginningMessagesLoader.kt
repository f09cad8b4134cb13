/*
 * Turns an already-fetched beginning-messages result into display messages and hands them to the
 * repository's chat manager. A failed fetch is passed through as the same failure; otherwise the
 * merge's own result is returned.
 */
package app.livestream.chatpro.coroutine

import com.privovio.community.model.livestream.detail.chat.ChatProRepository
import com.privovio.community.source.remote.service.talk.api.getroombeginningmessage.GetRoomBeginningMessage
import com.privovio.community.variable.livestream.ShowMessage

/**
 * 連結 [ChatManager] 一連串需要使用的相關資訊
 */
internal class BeginningMessagesLoader(
    private val repository: ChatProRepository,
    private val result: Result<GetRoomBeginningMessage>
) {

    /**
     * Function to load the beginning-messages
     */
    suspend fun load(): Result<Any?> {
        // Checking the exception first means getOrThrow below cannot throw.
        val exception = result.exceptionOrNull()
        return if (exception != null) {
            Result.failure(exception)
        } else {
            val beginningMessage = result.getOrThrow()
            val messageList = mutableListOf<ShowMessage>()
            // Additional messages go in before last messages; a null list is skipped, and any
            // message the builder returns null for is dropped.
            beginningMessage.additionalMessages?.forEach { message ->
                repository.messageBuilder.build(message)?.let { showMessage ->
                    messageList.add(showMessage)
                }
            }
            beginningMessage.lastMessages?.forEach { message ->
                repository.messageBuilder.build(message)?.let { showMessage ->
                    messageList.add(showMessage)
                }
            }
            repository.chatManager.mergeList(messageList)
        }
    }
}
