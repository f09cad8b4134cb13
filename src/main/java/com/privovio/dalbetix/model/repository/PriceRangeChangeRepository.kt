package com.privovio.dalbetix.model.repository

import com.privovio.backend2.notification2.service.Notification2Web
import com.privovio.dalbetix.model.notifyhistory.NotifyHistoryData
import com.privovio.dalbetix.model.notifyhistory.NotifyHistoryDataCache
import com.privovio.dalbetix.model.notifyhistory.NotifyHistoryParam
import com.privovio.dalbetix.model.notifyhistory.toNotifyHistoryData
import kotlinx.coroutines.sync.withLock

class PriceRangeChangeRepository(
    private val notification2Web: Notification2Web,
    private val notifyHistoryDataCache: NotifyHistoryDataCache
) {

    /**
     * One load at a time (the main screen and the history page load at once): the second waits
     * and then finds the cache filled, so the notices are fetched and stored once.
     */
    suspend fun getNotifyHistory(): List<NotifyHistoryData> =
        notifyHistoryDataCache.loadLock.withLock { loadNotifyHistory() }

    private suspend fun loadNotifyHistory(): List<NotifyHistoryData> {
        // On an empty cache this fetches, and a failed request gives an empty list, not an error.
        // Both branches return the cached order reversed.
        return if (notifyHistoryDataCache.isEmpty()) {
            notification2Web.getHistoryNotifyAll(NotifyHistoryParam::class.java)
                .getOrNull().orEmpty().map {
                    it.toNotifyHistoryData()
                }.let {
                    // The list handed on to reversed() is whatever updateList returns, not the
                    // mapped list itself.
                    notifyHistoryDataCache.updateList(it)
                }.reversed()
        } else {
            notifyHistoryDataCache.list.reversed()
        }
    }

    suspend fun updateNotifyHistoryData(notifyHistoryData: NotifyHistoryData): List<NotifyHistoryData> {
        // Reversed like getNotifyHistory so callers see one order.
        return notifyHistoryDataCache.updateNotifyHistoryData(notifyHistoryData).reversed()
    }
}
