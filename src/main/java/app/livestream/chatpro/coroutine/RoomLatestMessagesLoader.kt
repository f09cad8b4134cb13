/*
 * Fetches one room's latest state, stores its status code on the repository, builds display
 * messages from its unread messages on the operator dispatcher, and merges them through the chat
 * manager. It returns the online member count with the merged list.
 */
package app.livestream.chatpro.coroutine

import com.privovio.community.model.livestream.detail.chat.ChatProRepository
import com.privovio.community.variable.livestream.ShowMessage
import kotlinx.coroutines.withContext

/**
 * 獲取房間最新的消息
 * */
internal class RoomLatestMessagesLoader(
    private val repository: ChatProRepository,
    private val roomId: Int,
    private val statusCode: Int
) {

    /**
     * 獲取房間最新的消息
     *
     * @return Result<Pair<Int,List<ShowMessage>>>
     * Pair<Int,List<ShowMessage>>行為：用於獲取遠端並整理當前房間的相關信息，包括在線會員數、狀態碼、未讀訊息列表。
     * 以及調用 mergeList()，將加工過後的訊息列表交付給後者函式執行。並基於統一的返回約束，用 result 來接收最後的結果。
     */
    suspend fun load(): Result<Pair<Int, List<ShowMessage>>> {

        val roomLatestMessages = repository.talkDataSource.getRoomLatestMessages(
            listOf(roomId),
            listOf(statusCode)
        ).getOrElse {
            // Returns from load itself, so a failed fetch skips everything below.
            return Result.failure(it)
        }
        return try {
            // Null roomInfos throws IllegalArgumentException and an empty list makes first() throw
            // NoSuchElementException; the catch turns either into a failure.
            val roomInfo = roomLatestMessages.roomInfos?.first()
                ?: throw IllegalArgumentException("No Target ChatRoom info. $roomId")
            val statusCode = roomInfo.statusCode
            val unReadMessage = roomInfo.unReadMessages.orEmpty()
            // This statusCode shadows the constructor's; a missing code is stored as 0.
            repository.statusCode = statusCode ?: 0
            val onlineMemberCount = roomInfo.onlineMemberCount ?: 0
            val list = withContext(repository.operatorDispatcher) {
                unReadMessage.mapNotNull { message -> repository.messageBuilder.build(message) }
            }
            val result = repository.chatManager.mergeList(list)
            val showMessageList =
                if (result.isSuccess) result.getOrThrow() else emptyList()
            Result.success(Pair(onlineMemberCount, showMessageList))
        } catch (exception: Throwable) {
            Result.failure(exception)
        }
    }
}
