package com.privovio.community.model.labelstock

import com.privovio.community.variable.User
import com.privovio.community.variable.forum.post.head.StockTag
import java.util.Calendar

/** Stock tags for labelling a new post: the cached list, filtered, and the history. */
interface LabelStockRepository {
    suspend fun filterTags(input: String, block: suspend (Result<List<StockTag>>) -> Unit)

    suspend fun getStockTags(
        nowTime: Calendar,
        compareTime: Calendar,
        user: User,
        block: suspend (Result<List<StockTag>>) -> Unit
    )
}
