/*
 * Keeps an in-memory cache of chat messages. Merging combines new messages with the cache, drops
 * duplicate ids and sorts by ascending id, then replaces the cache and returns a copy of it.
 */
package com.privovio.community.model.livestream.detail.chat

import com.privovio.community.variable.livestream.ShowMessage
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.Result

class ChatManager(
    private val operatorDispatcher: CoroutineDispatcher = Dispatchers.Default
) {
    private val messages = mutableListOf<ShowMessage>()

    suspend fun getCacheList(): Result<List<ShowMessage>> =
        withContext(operatorDispatcher) {
            Result.success(messages.toList())
        }

    /**
     * New messages come before cached ones, so on a duplicate id the new copy wins: new [3'] with
     * cache [1, 3] gives [1, 3'].
     */
    suspend fun mergeList(newMessages: List<ShowMessage>): Result<List<ShowMessage>> =
        withContext(operatorDispatcher) {
            // 1. filter id
            // 2. order by id
            val combineMessages = newMessages.asSequence()
                .plus(messages)
                .distinctBy { it.id }
                .sortedBy { it.id }
                .toList()
            messages.clear()
            messages.addAll(combineMessages)
            getCacheList()
        }
}
