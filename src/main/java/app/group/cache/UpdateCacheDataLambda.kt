/*
 * After a successful operation, marks the cache as changed and passes the new data to updateCache,
 * while holding the provider's mutex.
 */
package app.group.cache

import com.privovio.cunstomgroup.model.group.CustomGroupData
import com.privovio.cunstomgroup.model.group.CustomGroupProvider
import kotlinx.coroutines.sync.withLock

/**
 * 成功時以[newData]更新快取
 *
 * @param isSuccess 是否成功
 * @param newData 新的資料
 */
suspend fun CustomGroupProvider.updateCacheData(
    isSuccess: Boolean,
    newData: CustomGroupData,
) {
    // Unsuccessful calls return early and never take the lock.
    if (!isSuccess) return
    return mutex.withLock {
        CustomGroupProvider.dataChanged = true
        updateCache(newData)
    }
}
