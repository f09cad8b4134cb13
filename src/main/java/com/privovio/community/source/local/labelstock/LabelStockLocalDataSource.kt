/*
 * Caches stock tags locally: rows in tagDao, an expiry timestamp in shared preferences, and an
 * in-memory list that mirrors the last successful read or save. Saving replaces every row, then
 * sets the expiry and refreshes the in-memory list. Reading checks the expiry first, then reloads
 * rows sorted by stockKey. Every result is passed to the caller's block on ioDispatcher rather
 * than returned. getCacheStockTags reads only the in-memory list, which stays empty until a read
 * or save succeeds.
 */
package com.privovio.community.source.local.labelstock

import androidx.annotation.VisibleForTesting
import com.privovio.community.source.CommunityError
import com.privovio.community.source.LabelStockDataSource
import com.privovio.community.utils.CommunitySharedPreferences
import com.privovio.community.variable.User
import com.privovio.community.variable.forum.post.head.StockTag
import java.util.Calendar
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * 分類標籤 Local data source
 *
 * @property sharedPreferences 儲存標籤key-value
 * @property tagDao room database
 * @property ioDispatcher 背景工作緒
 */
internal class LabelStockLocalDataSource(
    private val sharedPreferences: CommunitySharedPreferences,
    private val tagDao: TagDao,
    private val tagHistoryDao: TagHistoryDao,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : LabelStockDataSource {

    /**
     * Refilled in place on each successful load or save. getCacheStockTags and the success results
     * hand out this same mutable list, so holders see later refills.
     */
    private val _cacheStockTags by lazy {
        mutableListOf<StockTag>()
    }

    override fun getCacheStockTags(): List<StockTag> {
        return _cacheStockTags
    }

    override suspend fun getStockTags(
        nowTime: Calendar,
        user: User,
        block: suspend (Result<List<StockTag>>) -> Unit
    ) {
        withContext(ioDispatcher) {
            val expiredTime = sharedPreferences.stockTagsExpiredTime
            // Only an expiry strictly earlier than now counts as expired. An expiry equal to now
            // still reads from the database.
            if (expiredTime < nowTime.timeInMillis) {
                block.invoke(
                    Result.failure(
                        CommunityError(
                            code = CommunityError.Code.EXPIRED,
                            api = CommunityError.API.GET_CACHE_STOCK_TAGS,
                            error = IllegalStateException(
                                "Cache is expired" +
                                        " expiredTime $expiredTime" +
                                        ", now is $nowTime"
                            )
                        )
                    )
                )
            } else {
                val tags = tagDao.getAllTags()
                    .map {
                        it.toTag()
                    }
                    .sortedBy { it.stockKey }
                // Cleared before the emptiness check, so an empty table also empties the in-memory
                // list.
                _cacheStockTags.clear()
                _cacheStockTags.addAll(tags)
                if (_cacheStockTags.isEmpty()) {
                    block.invoke(
                        Result.failure(
                            CommunityError(
                                code = CommunityError.Code.ILLEGAL,
                                api = CommunityError.API.GET_CACHE_STOCK_TAGS,
                                error = IllegalArgumentException("cache is empty")
                            )
                        )
                    )
                } else {
                    block.invoke(
                        Result.success(_cacheStockTags)
                    )
                }
            }
        }
    }

    override suspend fun getTagHistory(block: suspend (Result<List<StockTag>>) -> Unit) {
        withContext(ioDispatcher) {
            // Keeps the DAO's order with no sorting, and always reports success.
            val tags = tagHistoryDao.getAll().map {
                it.toTag()
            }
            block.invoke(Result.success(tags))
        }
    }

    override suspend fun saveCacheStockTags(
        nowTime: Calendar,
        compareTime: Calendar,
        stockTags: List<StockTag>,
        block: suspend (Result<List<StockTag>>) -> Unit
    ) {
        withContext(ioDispatcher) {
            val tags = stockTags.map {
                StockTagLocal(
                    key = it.stockKey,
                    name = it.stockName,
                    bullBear = it.bullBear.value
                )
            }
            // Delete and insert run under NonCancellable, so cancelling the caller cannot stop the
            // work after the table is emptied and before the new rows are written.
            val insertCount = withContext(context = NonCancellable) {
                tagDao.emptyTags()
                tagDao.insertTags(*tags.toTypedArray())
            }

            // Success requires one entry in insertTags' result per tag. Only then are the expiry
            // and in-memory list updated.
            if (insertCount.size == tags.size) {
                sharedPreferences.stockTagsExpiredTime =
                    createExpiredTime(
                        nowTime = nowTime,
                        compareTime = compareTime
                    )
                _cacheStockTags.clear()
                _cacheStockTags.addAll(stockTags)
                block.invoke(Result.success(stockTags))
            } else {
                // On a count mismatch, the expiry and in-memory list keep their old values,
                // although the table has already been rewritten.
                val exception = RuntimeException(
                    "Insert failed itemCount: ${tags.size}, insertCount: ${insertCount.size}"
                )
                block.invoke(
                    Result.failure(
                        CommunityError(
                            code = CommunityError.Code.DB_FAILED,
                            api = CommunityError.API.SAVE_CACHE_STOCK_TAGS,
                            error = exception
                        )
                    )
                )
            }
        }
    }

    /**
     * Returns compareTime, moved one day later if now has passed it. The add call changes the
     * caller's compareTime object. Example: compare 08:00 and now 09:00 gives 08:00 the next day,
     * while now 07:00 gives 08:00 the same day.
     */
    @VisibleForTesting
    fun createExpiredTime(
        nowTime: Calendar,
        compareTime: Calendar
    ): Long {
        // after is strict, so a nowTime equal to compareTime takes the else branch and gets no
        // extra day.
        return if (nowTime.after(compareTime)) {
            compareTime.add(Calendar.DATE, 1)
            compareTime.timeInMillis
        } else {
            compareTime.timeInMillis
        }
    }
}
