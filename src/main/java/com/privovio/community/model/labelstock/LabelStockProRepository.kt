/*
 * Serves stock tags to a caller-supplied callback, running all work on the IO dispatcher.
 * Searching filters the local cached tags by the input text, or falls back to tag history when the
 * input is empty. Loading sends history first, consults the remote source only when the local load
 * fails, and saves remote results before sending history again. The callback can therefore run
 * more than once per call.
 */
package com.privovio.community.model.labelstock

import com.privovio.community.source.LabelStockDataSource
import com.privovio.community.variable.User
import com.privovio.community.variable.forum.post.head.StockTag
import java.util.Calendar
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LabelStockProRepository(
    private val localDataSource: LabelStockDataSource,
    private val remoteDataSource: LabelStockDataSource,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : LabelStockRepository {

    override suspend fun filterTags(
        input: String,
        block: suspend (Result<List<StockTag>>) -> Unit
    ) {
        withContext(ioDispatcher) {
            if (input.isNotEmpty()) {
                val findTargetList = mutableListOf<StockTag>()
                val tags = localDataSource.getCacheStockTags()
                // Case-sensitive match, because ignoreCase is false, on either key or name; for
                // example, input "AB" matches key "XABY" but not "xaby".
                tags.forEach { t ->
                    if (t.stockKey.contains(input, false) || t.stockName.contains(input, false)) {
                        findTargetList.add(t)
                    }
                }
                // When nothing matches, an empty list is still delivered as a success.
                block(Result.success(findTargetList))
            } else {
                // Empty input shows the history instead of the whole cache.
                localDataSource.getTagHistory { block(it) }
            }
        }
    }

    override suspend fun getStockTags(
        nowTime: Calendar,
        compareTime: Calendar,
        user: User,
        block: suspend (Result<List<StockTag>>) -> Unit
    ) {
        withContext(ioDispatcher) {
            // Deliver the history first, then fetch from the remote source only when the local lookup fails
            localDataSource.getTagHistory { block(it) }
            localDataSource.getStockTags(nowTime, user) { result ->
                val exception = result.exceptionOrNull()
                if (exception != null) {
                    remoteDataSource.getStockTags(nowTime, user) { remoteResult ->
                        val remoteException = remoteResult.exceptionOrNull()
                        if (remoteException == null) {
                            // getOrThrow cannot throw here because the exception was checked to be
                            // null; after saving, history is delivered again.
                            localDataSource.saveCacheStockTags(nowTime, compareTime, remoteResult.getOrThrow()) {
                                localDataSource.getTagHistory { block(it) }
                            }
                        } else {
                            // Only the remote exception reaches the caller; the local failure is
                            // dropped.
                            block(Result.failure(remoteException))
                        }
                    }
                }
            }
        }
    }
}
