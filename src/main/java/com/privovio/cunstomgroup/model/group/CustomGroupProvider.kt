/*
 * Keeps an in-memory list of custom groups in step with a server reached through ICustomGroupApi.
 * Each group has a docNo, a name and a stock list. Every suspend method switches to the
 * dispatcher's compute context and calls the API. On success it edits the companion-level cache
 * while holding a lock on that list, then returns a copy. Full reloads are guarded by a
 * per-instance fetching flag under mutex, so only one runs at a time. timeMark keeps the reload
 * fresh for one minute, and dataChanged records edits until clearData resets it.
 */
package com.privovio.cunstomgroup.model.group

import com.privovio.backend2.base.model.dispatcher.DefaultDispatcherProvider
import com.privovio.backend2.base.model.dispatcher.DispatcherProvider
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * dispatcher.compute() supplies the context that every suspend method below runs its body in.
 */
class CustomGroupProvider(
    private val iCustomGroupApi: ICustomGroupApi,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider()
) : ICustomGroupProvider {

    /**
     * Pairs the API call that failed with its cause and an optional ErrorCode.
     */
    data class Error(val api: CustomGroupApi.API, val originalError: Throwable? = null, val code: ErrorCode? = null)

    enum class PageType {
        MAIN,
        EDIT_CUSTOMGROUP, SEARCH
    }

    enum class ErrorCode {
        NETWORK, SERVER, AUTHTOKEN_IN_VALID
    }

    /**
     * True while fetchCustomGroupFromServer or refreshCacheFromServer is running on this instance.
     * A second reload started meanwhile fails at once instead of waiting.
     */
    private var fetching: Boolean = false

    /**
     * Guards fetching and the group lookups in the stock edits and the transfer. It belongs to one
     * instance, while the cache it reads is shared by every instance.
     */
    internal val mutex = Mutex()

    companion object {
        // Epoch milliseconds of the last successful reload. The value 0 after clearData makes
        // isCacheValid false for any real clock.
        @Volatile
        internal var timeMark: Long = 0L
        // Raised by every successful edit and by a non-initial fetch. Only clearData lowers it.
        internal var dataChanged: Boolean = false
        // One list shared by all instances in the process. Every read and write synchronizes on
        // the list object itself.
        internal val cacheData by lazy {
            mutableListOf<CustomGroupData>()
        }
    }

    override fun getCacheData(): List<CustomGroupData> {
        // The copy is taken under the lock, so callers never hold the live list or see later edits
        // through it.
        return synchronized(cacheData) { cacheData.toList() }
    }

    override fun isCacheValid(): Boolean {
        // timeInMillis is epoch time, independent of locale and zone, so the Locale argument does
        // not change the comparison.
        val now = Calendar.getInstance(Locale.TAIWAN)
        val lafTime = now.timeInMillis
        // The cache stays fresh for 60,000 ms inclusive. For example, timeMark 1,000,000 stays
        // valid until now reaches 1,060,000.
        return lafTime - timeMark <= 1000 * 60 * 1
    }

    override suspend fun fetchCustomGroupFromServer(isInit: Boolean): Result<List<CustomGroupData>> {
        return withContext(dispatcher.compute()) {
            // Checking and setting the flag inside one mutex block stops two concurrent callers
            // from both seeing false and both fetching.
            val canFetch = mutex.withLock {
                if (fetching) {
                    false
                } else {
                    fetching = true
                    true
                }
            }
            // A refused call leaves the cache and timeMark untouched.
            if (canFetch.not()) return@withContext Result.failure(IllegalArgumentException("There is two fetch action in the same time."))

            try {
                // A failed Result is returned as a failure. An exception thrown by the API instead
                // escapes after the finally block resets the flag.
                val fetchFromServerResult = iCustomGroupApi.fetchCustomGroupFromServer()
                if (fetchFromServerResult.isSuccess) {
                    val newCustomGroupData = fetchFromServerResult.getOrThrow()
                    withContext(dispatcher.compute()) {
                        // Clearing and refilling under a single lock means getCacheData never sees
                        // a half-filled list.
                        synchronized(cacheData) {
                            cacheData.clear()
                            cacheData.addAll(newCustomGroupData)
                        }
                        // timeMark moves only on a successful reload, so a failed fetch leaves the
                        // cache stale.
                        timeMark = Calendar.getInstance(Locale.TAIWAN).timeInMillis
                        // An initial load (isInit true) is not counted as a change.
                        if (!isInit) dataChanged = true
                    }
                    // A fresh snapshot is taken after the lock is released, so it may already
                    // include edits made by other calls.
                    return@withContext Result.success(getCacheData())
                } else {
                    return@withContext Result.failure(fetchFromServerResult.exceptionOrNull()!!)
                }
            } finally {
                // The flag is cleared on success, failure, a throw or a cancel. Otherwise every
                // later fetch on this instance would be refused.
                withContext(NonCancellable) {
                    mutex.withLock {
                        fetching = false
                    }
                }
            }
        }
    }

    /**
     * Replaces the cached group that has the same docNo. A group whose docNo is not cached is
     * dropped rather than appended.
     */
    internal suspend fun updateCache(newData: CustomGroupData) = withContext(dispatcher.compute()) {
        synchronized(cacheData) {
            val targetIndex = cacheData.indexOfFirst { it.docNo == newData.docNo }
            if (targetIndex == -1) return@withContext
            // Removing and re-inserting at the same index keeps the order. For example, [A,B,C]
            // with a new B becomes [A,B',C].
            cacheData.removeAt(targetIndex)
            cacheData.add(targetIndex, newData)
        }
    }

    /**
     * add custom group
     */
    override suspend fun addCustomGroup(docName: String): Result<List<CustomGroupData>> {
        return withContext(dispatcher.compute()) {
            val addResult = iCustomGroupApi.addCustomGroup(docName)
            if (addResult.isSuccess) {
                val newItem = addResult.getOrThrow()

                withContext(dispatcher.compute()) {
                    // The new group is appended last with an empty stock list. Only its docNo and
                    // name come from the server reply.
                    synchronized(cacheData) { cacheData.add(CustomGroupData(newItem.docNo, newItem.groupName, listOf())) }
                    dataChanged = true
                }
                // Callers get the whole list, not just the new group.
                return@withContext Result.success(getCacheData())
            } else {
                return@withContext Result.failure(addResult.exceptionOrNull()!!)
            }
        }
    }

    /**
     * delete customGroup with [docNo]
     */
    override suspend fun deleteCustomGroup(docNo: Int): Result<List<CustomGroupData>> {
        return withContext(dispatcher.compute()) {
            val deleteResult = iCustomGroupApi.deleteCustomGroup(docNo)
            if (deleteResult.isSuccess) {
                val removeItem = deleteResult.getOrThrow()

                withContext(dispatcher.compute()) {
                    // If the call succeeds but isTaskSuccess is false, the cache is left alone and
                    // the unchanged snapshot is still returned as a success.
                    if (removeItem.isTaskSuccess) {
                        // removeAll drops every cached entry with that docNo, duplicates included.
                        synchronized(cacheData) { cacheData.removeAll { it.docNo == removeItem.docNo } }
                        dataChanged = true
                    }
                }
                return@withContext Result.success(getCacheData())
            } else {
                return@withContext Result.failure(deleteResult.exceptionOrNull()!!)
            }
        }
    }

    /**
     * rename customGroup with [docNo]
     */
    override suspend fun renameCustomGroup(docNo: Int, newDocName: String): Result<List<CustomGroupData>> {
        return withContext(dispatcher.compute()) {

            val deleteResult = iCustomGroupApi.renameCustomGroup(docNo, newDocName)
            if (deleteResult.isSuccess) {
                val renameItem = deleteResult.getOrThrow()

                withContext(dispatcher.compute()) {
                    if (renameItem.isTaskSuccess) {
                        synchronized(cacheData) {
                            val targetIndex = cacheData.indexOfFirst { it.docNo == renameItem.docNo }
                            if (targetIndex != -1) {
                                val oldData = cacheData[targetIndex]
                                // Only the name comes from the server. docNo and stock list are
                                // kept, and dataChanged is raised only when the group was found.
                                cacheData[targetIndex] = CustomGroupData(oldData.docNo, renameItem.newName, oldData.stockList)
                                dataChanged = true
                            }
                        }
                    }
                }
                return@withContext Result.success(getCacheData())
            } else {
                return@withContext Result.failure(deleteResult.exceptionOrNull()!!)
            }
        }
    }

    /**
     * add stock in custom group with [docNo]
     */
    override suspend fun addStockInGroup(docNo: Int, commKey: String): Result<List<CustomGroupData>> {
        return withContext(dispatcher.compute()) {
            // A docNo that is not cached fails with IllegalArgumentException before any API call
            // is made.
            val local = mutex.withLock {
                synchronized(cacheData) { cacheData.firstOrNull { it.docNo == docNo } }
            } ?: return@withContext Result.failure(IllegalArgumentException("There is not target DocNo in customGroups."))

            // If commKey is already in the group, the current snapshot is returned as a success
            // and the server is not called.
            val update = local.stockList.firstOrNull { it == commKey }
            update?.let { return@withContext Result.success(getCacheData()) }

            // The whole group is sent, not just the key. For example, stock list [2330, 2317] plus
            // 2454 becomes [2330, 2317, 2454].
            val newStockList = mutableListOf<String>()
            newStockList.addAll(local.stockList)
            newStockList.add(commKey)
            val updateData = local.copy(stockList = newStockList)

            val result = iCustomGroupApi.addStockInGroup(updateData)
            if (result.isSuccess) {
                val addStockItem = result.getOrThrow()
                withContext(dispatcher.compute()) {
                    if (addStockItem.isTaskSuccess) {
                        // The cache takes the group as returned by the server, not updateData.
                        updateCache(addStockItem.customGroupData)
                        dataChanged = true
                    }
                }
                return@withContext Result.success(getCacheData())
            } else {
                return@withContext Result.failure(result.exceptionOrNull()!!)
            }
        }
    }

    /**
     * sort stock in custom group with [docNo]
     */
    override suspend fun sortStockInGroup(docNo: Int, stockList: List<String>): Result<List<CustomGroupData>> {
        return withContext(dispatcher.compute()) {
            val local = mutex.withLock {
                synchronized(cacheData) { cacheData.firstOrNull { it.docNo == docNo } }
            } ?: return@withContext Result.failure(IllegalArgumentException("There is not target DocNo in customGroups."))

            // The given order is sent as it is, with no check that it holds the same keys as the
            // cached group.
            val updateData = local.copy(stockList = stockList)

            val result = iCustomGroupApi.sortStockInGroup(updateData)
            if (result.isSuccess) {
                val sortStockItem = result.getOrThrow()
                withContext(dispatcher.compute()) {
                    if (sortStockItem.isTaskSuccess) {
                        updateCache(sortStockItem.customGroupData)
                        dataChanged = true
                    }
                }
                return@withContext Result.success(getCacheData())
            } else {
                return@withContext Result.failure(result.exceptionOrNull()!!)
            }
        }
    }

    /**
     * delete stock in custom group with [docNo]
     */
    override suspend fun deleteStockInGroup(docNo: Int, commKey: String): Result<List<CustomGroupData>> {
        return withContext(dispatcher.compute()) {
            val local = mutex.withLock {
                synchronized(cacheData) { cacheData.firstOrNull { it.docNo == docNo } }
            } ?: return@withContext Result.failure(IllegalArgumentException("There is not target DocNo in customGroups."))

            // A key that is not in the group needs no call and returns the unchanged snapshot as a
            // success.
            val update = local.stockList.firstOrNull { it == commKey } ?: return@withContext Result.success(getCacheData())

            val newStockList = mutableListOf<String>()
            newStockList.addAll(local.stockList)
            // remove drops only the first occurrence of commKey.
            newStockList.remove(commKey)
            val updateData = local.copy(stockList = newStockList)

            val deleteResult = iCustomGroupApi.deleteStockInGroup(updateData)
            if (deleteResult.isSuccess) {
                val deleteStockItem = deleteResult.getOrThrow()
                withContext(dispatcher.compute()) {
                    if (deleteStockItem.isTaskSuccess) {
                        updateCache(deleteStockItem.customGroupData)
                        dataChanged = true
                    }
                }
                return@withContext Result.success(getCacheData())
            } else {
                return@withContext Result.failure(deleteResult.exceptionOrNull()!!)
            }
        }
    }

    /**
     * The cache is reordered by the docNos in the server reply, not by docNoList.
     */
    override suspend fun sortCustomGroup(docNoList: List<Int>): Result<List<CustomGroupData>> {
        return withContext(dispatcher.compute()) {
            val sortResult = iCustomGroupApi.sortCustomGroup(docNoList)
            if (sortResult.isSuccess) {
                val sortItem = sortResult.getOrThrow()

                withContext(dispatcher.compute()) {
                    if (sortItem.isTaskSuccess) {
                        // sortBy is stable, and a docNo missing from the reply gets index -1, so
                        // it moves to the front. For example, reply [3,1] on cache [1,2,3] gives
                        // keys 1, -1, 0, which yields [2,3,1].
                        synchronized(cacheData) { cacheData.sortBy { sortItem.docNos.indexOf(it.docNo) } }
                        dataChanged = true
                    }
                }
                return@withContext Result.success(getCacheData())
            } else {
                return@withContext Result.failure(sortResult.exceptionOrNull()!!)
            }
        }
    }

    /**
     * move stock [commKey] from group [fromNo] to group [toNo]
     */
    override suspend fun transferStockToAnotherGroup(fromNo: Int, toNo: Int, commKey: String): Result<List<CustomGroupData>> {
        return withContext(dispatcher.compute()) {
            // Both lookups happen in one mutex block. A return@withContext from inside withLock
            // still releases the lock.
            val (fromGroup, toGroup) = mutex.withLock {
                val fromData = synchronized(cacheData) { cacheData.firstOrNull { it.docNo == fromNo } } ?: return@withContext Result.failure(
                    IllegalArgumentException("There is not target DocNo in customGroups.")
                )

                // copy is shallow, but toMutableList builds a new list, so the cached group's
                // stock list is never modified.
                val fromDataCopy = fromData.copy()
                val newFromStockList = fromDataCopy.stockList.toMutableList()
                // Neither list is checked for commKey first. If the source lacks it, the source is
                // unchanged and the target still gains the key.
                newFromStockList.remove(commKey)

                val fromDataUpdate = fromDataCopy.copy(stockList = newFromStockList)

                val toData = synchronized(cacheData) { cacheData.firstOrNull { it.docNo == toNo } } ?: return@withContext Result.failure(
                    IllegalArgumentException("There is not target DocNo in customGroups.")
                )

                val toDataCopy = toData.copy()
                val newToStockList = toDataCopy.stockList.toMutableList()
                newToStockList.add(commKey)

                val toDataUpdate = toDataCopy.copy(stockList = newToStockList)

                Pair(fromDataUpdate, toDataUpdate)
            }

            val transferResult = iCustomGroupApi.transferStockToAnotherGroup(fromGroup, toGroup)
            if (transferResult.isSuccess) {
                val transferItem = transferResult.getOrThrow()
                withContext(dispatcher.compute()) {
                    if (transferItem.isTaskSuccess) {
                        // Each side is written back by its docNo through updateCache, using the
                        // groups the server returned.
                        updateCache(transferItem.fromGroup)
                        updateCache(transferItem.toGroup)
                        dataChanged = true
                    }
                }
            } else {
                return@withContext Result.failure(transferResult.exceptionOrNull()!!)
            }

            // Reached on API success whether or not isTaskSuccess was true. Only an API failure
            // returns early.
            return@withContext Result.success(getCacheData())
        }
    }

    /**
     * 刷新server端的cache
     */
    override suspend fun refreshCacheFromServer(): Result<List<CustomGroupData>> {
        return withContext(dispatcher.compute()) {
            // This method shares the fetching flag with fetchCustomGroupFromServer, so a refresh
            // and a fetch also refuse each other.
            val canFetch = mutex.withLock {
                if (fetching) {
                    false
                } else {
                    fetching = true
                    true
                }
            }
            if (canFetch.not()) return@withContext Result.failure(IllegalArgumentException("There is two fetch action in the same time."))

            try {
                // Calls the refresh endpoint rather than the plain fetch. The reply replaces the
                // cache the same way.
                val fetchFromServerResult = iCustomGroupApi.fetchCustomGroupRefreshCache()
                if (fetchFromServerResult.isSuccess) {
                    val newCustomGroupData = fetchFromServerResult.getOrThrow()
                    withContext(dispatcher.compute()) {
                        synchronized(cacheData) {
                            cacheData.clear()
                            cacheData.addAll(newCustomGroupData)
                        }
                        // Unlike a non-initial fetch, a refresh does not raise dataChanged.
                        timeMark = Calendar.getInstance(Locale.TAIWAN).timeInMillis
                    }
                    return@withContext Result.success(getCacheData())
                } else {
                    return@withContext Result.failure(fetchFromServerResult.exceptionOrNull()!!)
                }
            } finally {
                // NonCancellable lets the flag reset complete even when the calling coroutine was
                // cancelled.
                withContext(NonCancellable) {
                    mutex.withLock {
                        fetching = false
                    }
                }
            }
        }
    }

    override suspend fun getData(): List<CustomGroupData> {
        return withContext(dispatcher.compute()) {
            // The refresh result is ignored. If the refresh fails or is refused, the old, possibly
            // empty, cache is returned.
            if (isCacheValid().not() && fetching.not()) {
                refreshCacheFromServer()
            }
            getCacheData()
        }
    }

    override fun hasDataChange(): Boolean {
        // Stays true once any edit succeeds, until clearData runs.
        return dataChanged
    }

    override suspend fun clearData() {
        withContext(dispatcher.compute()) {
            // Resets all shared state at once. timeMark 0 makes the next getData reload, and
            // fetching is left as it is.
            mutex.withLock {
                timeMark = 0L
                dataChanged = false
                synchronized(cacheData) { cacheData.clear() }
            }
        }
    }
}
