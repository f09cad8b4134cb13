package com.privovio.community.source

import com.privovio.community.variable.User
import com.privovio.community.variable.forum.post.head.StockTag
import java.util.Calendar

/** Where stock tags come from: the local cache and history, or the server. */
interface LabelStockDataSource {
    fun getCacheStockTags(): List<StockTag>

    suspend fun getStockTags(nowTime: Calendar, user: User, block: suspend (Result<List<StockTag>>) -> Unit)

    suspend fun getTagHistory(block: suspend (Result<List<StockTag>>) -> Unit)

    suspend fun saveCacheStockTags(
        nowTime: Calendar,
        compareTime: Calendar,
        stockTags: List<StockTag>,
        block: suspend (Result<List<StockTag>>) -> Unit
    )
}
