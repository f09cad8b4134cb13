/*
 * Turns pairs of an ordering number and a message list into AdditionCache rows that share one save
 * type, and writes them in a single DAO insert on the handler's IO dispatcher. buildAndInsert is
 * an infix suspend function taking Unit, so it must be called from a coroutine.
 */
package com.privovio.additionalinformation.model.subscription

import android.util.Log
import com.privovio.additionalinformation.model.local.AdditionCache
import com.privovio.additionalinformation.model.vo.ChannelEvent
import kotlinx.coroutines.withContext
import kotlin.reflect.KClass

/**
 * 將結果儲存到本地，然後回傳插入後的 ID
 */
internal class BuildAndInsertCaches(
    private val handler: HistoryCacheHandler,
    private val valueWithComparison: List<Pair<Number, List<ChannelEvent.Message.Base>>>,
    private val kClass: KClass<*>,
    private val suffix: String,
    private val expiredTime: Long,
    private val version: Int
) {
    suspend infix fun buildAndInsert(unit: Unit): List<Long> {
        // Empty input skips both the save-type lookup and the database call and yields an empty
        // list.
        return if (valueWithComparison.isEmpty()) {
            emptyList()
        } else {
            // The save type is computed once from kClass and suffix and shared by every row in
            // this batch.
            val saveType = handler.getSaveType(kClass, suffix)
            // Each pair becomes one row, and its number is truncated to Long for order, so 3.7
            // gives order 3; version and expiredTime are copied unchanged to all rows.
            val cacheList = valueWithComparison.map { (compare, data) ->
                AdditionCache(
                    type = saveType,
                    version = version,
                    data = data,
                    expiredTime = expiredTime,
                    order = compare.toLong()
                )
            }.toTypedArray()
            // The insert's ID list is the value of withContext and therefore of the whole
            // function, so the caller resumes only after the write.
            withContext(handler.ioDispatcher) {
                handler.additionDao.insert(*cacheList)
                    .also { ids ->
                        if (HistoryCacheHandler.DEBUG) {
                            // With DEBUG on, the log puts the number of input pairs beside the
                            // number of returned IDs, so any gap between the two shows.
                            Log.d(
                                "DatabaseDebug",
                                StringBuilder("Insert ")
                                    .append(saveType)
                                    .append(" Data rawCount: ")
                                    .append(valueWithComparison.size)
                                    .append(", dbRowCount: ")
                                    .append(ids.size)
                                    .toString()
                            )
                        }
                    }
            }

        }
    }
}
