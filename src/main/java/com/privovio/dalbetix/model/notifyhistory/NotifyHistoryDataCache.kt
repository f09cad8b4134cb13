/*
 * Keeps an in-memory list of history entries that mirrors a database table reached through
 * NotifyHistoryDao. updateList merges freshly fetched entries into the table, prunes rows older
 * than two weeks, and replaces the list with what the table then holds. updateNotifyHistoryData
 * changes a single entry in both the list and the table.
 */
package com.privovio.dalbetix.model.notifyhistory

import com.privovio.dalbetix.db.notifyhistory.NotifyHistory
import com.privovio.dalbetix.db.notifyhistory.NotifyHistoryDao
import kotlinx.coroutines.sync.Mutex
import java.util.Calendar

class NotifyHistoryDataCache(private val notifyHistoryDao: NotifyHistoryDao) {
    val list: MutableList<NotifyHistoryData> = mutableListOf()

    /** Held while the history is loaded, so that concurrent first loads fill the cache once. */
    val loadLock = Mutex()

    /**
     * 判斷是否存在歷史紀錄
     */
    fun isEmpty(): Boolean {
        return list.isEmpty()
    }

    /**
     * 更新提醒歷史記錄 list
     * @param list:傳入要儲存的訊息,會經由 db 來保存
     */
    suspend fun updateList(list: List<NotifyHistoryData>): List<NotifyHistoryData> {
        val listHistory = notifyHistoryDao.getAll()
        // When the table is empty, every convertible entry is inserted and nothing is pruned. The
        // list takes the incoming entries as given, including any whose conversion returned null.
        if (listHistory.isEmpty()) {
            val data: MutableList<NotifyHistory> = list.mapNotNull { it.toNotifyHistory() }.toMutableList()
            notifyHistoryDao.insertAll(data)
            this.list.clear()
            this.list.addAll(list)
            return this.list
        }

        //兩週以前訊息刪除
        val deleteList = mutableListOf<NotifyHistory>()
        val calendar = Calendar.getInstance()
        val currentTimeStamp = calendar.timeInMillis / 1000
        listHistory.forEach {
            // 14*24*60*60 = 1,209,600 seconds. A row created 1,209,601 seconds ago is deleted,
            // while one exactly 1,209,600 seconds old is kept.
            if (currentTimeStamp - it.createTime > 14 * 24 * 60 * 60) {
                deleteList.add(0, it)
            }
        }
        notifyHistoryDao.deleteAll(deleteList)

        //以傳入 data 與資料表做比較，較新則保存
        val updateList = mutableListOf<NotifyHistory>()
        // The maximum is taken over rows read before deletion. An incoming entry counts as new
        // only if it is strictly newer than the newest stored row. Entries that fail conversion
        // are dropped.
        val formLocalDataBase = listHistory.maxByOrNull { it.createTime }
        val localMaxCreateTime = formLocalDataBase?.createTime ?: 0L
        list.forEach {
            if (it.createTime > localMaxCreateTime) updateList.add(it.toNotifyHistory() ?: return@forEach)
        }
        notifyHistoryDao.insertAll(updateList)

        // The list is rebuilt from a fresh read, so it reflects both the pruning and the inserts,
        // in the order the DAO returns.
        val sortedList = notifyHistoryDao.getAll()
        this.list.clear()
        this.list.addAll(sortedList.map { it.toNotifyHistoryData() })
        return this.list
    }

    /**
     * 更新某筆 data 的資料，找不到相同建立時間時更新第一筆
     */
    suspend fun updateNotifyHistoryData(notifyHistoryData: NotifyHistoryData):List<NotifyHistoryData> {
        val index = list.indexOfFirst { it.createTime == notifyHistoryData.createTime }.coerceAtLeast(0)
        list[index] = notifyHistoryData
        // The list entry is replaced even when conversion returns null, and in that case the table
        // is left unchanged.
        notifyHistoryDao.update(notifyHistoryData.toNotifyHistory() ?: return list)
        return list
    }
}
