/*
 * Wraps a list in one AdditionCache tagged with the handler's save type for kClass and suffix,
 * then inserts it through the handler's addition DAO on its IO dispatcher and returns the DAO's
 * List<Long> result.
 */
package app.subscription.handler

import android.util.Log
import com.privovio.additionalinformation.model.local.AdditionCache
import com.privovio.additionalinformation.model.subscription.OtherQueryCacheHandler
import kotlinx.coroutines.withContext
import kotlin.reflect.KClass

internal class SaveAdditionCacheLambda(
    private val handler: OtherQueryCacheHandler,
    private val list: List<Any>,
    private val kClass: KClass<out Any>,
    private val suffix: String,
    private val expiredTime: Long,
    private val version: Int
) {

    suspend operator fun invoke(): List<Long> {
        // An empty list returns at once, without computing a save type or touching the database.
        if (list.isEmpty()) return emptyList()
        val saveType = handler.getSaveType(kClass, suffix)
        // The createTime is fixed at 0L here, while version and expiredTime come from the
        // constructor unchanged.
        val additionCache = AdditionCache(
            type = saveType,
            version = version,
            data = list,
            expiredTime = expiredTime,
            createTime = 0L
        )
        // The also block only logs, so the insert result is returned as the DAO gave it.
        return withContext(handler.ioDispatcher) {
            handler.additionDao
                .insert(additionCache)
                .also {
                    // Runs only when the debug flag is on, logging the input size beside the
                    // returned list's size, for example rawCount 3 with dbRowCount 3.
                    if (OtherQueryCacheHandler.multipleCacheDebug) {
                        StringBuilder()
                            .append("Insert ")
                            .append(saveType)
                            .append(" Data rawCount: ")
                            .append(list.size)
                            .append(", dbRowCount: ")
                            .append(it.size)
                            .toString()
                            .let { message ->
                                Log.d("DatabaseDebug", message)
                            }
                    }
                }
        }
    }
}
