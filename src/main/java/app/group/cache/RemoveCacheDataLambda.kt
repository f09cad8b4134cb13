/*
 * After a successful operation, removes the cached group whose number matches, while holding the
 * mutex, and asks the server for fresh groups once the cache becomes empty.
 */
package app.group.cache

import com.privovio.cunstomgroup.model.group.CustomGroupProvider
import kotlinx.coroutines.sync.withLock

/**
 * 依據[docNo]將[CustomGroupProvider.cacheData]其中一obj移除,若為空則同步資料
 *
 * @param isSuccess 是否成功
 * @param docNo docNo
 */
suspend fun CustomGroupProvider.removeCacheData(
    isSuccess: Boolean,
    docNo: Int,
) {
    // Failed operations leave both the cache and the change flag untouched.
    if (!isSuccess) return
    return mutex.withLock {
        // If no group matches, the call returns without setting the change flag.
        val target = CustomGroupProvider.cacheData.find {
            it.docNo == docNo
        } ?: return

        CustomGroupProvider.dataChanged = true
        CustomGroupProvider.cacheData.remove(target)

        //同步資料
        if (CustomGroupProvider.cacheData.isEmpty()) {
            // This call is made while the mutex is still held.
            fetchCustomGroupFromServer(false)
        }
    }
}
