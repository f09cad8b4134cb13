/*
 * Appends a new group with the given number, the given name and an empty list to the shared cache,
 * while holding the provider's mutex.
 */
package app.group.cache

import com.privovio.cunstomgroup.model.group.CustomGroupData
import com.privovio.cunstomgroup.model.group.CustomGroupProvider
import kotlinx.coroutines.sync.withLock

/**
 * 增加obj至[CustomGroupProvider.cacheData]
 *
 * @param docNo 要增加obj的id
 * @param docName 要增加的名稱
 */
suspend fun CustomGroupProvider.addCacheData(docNo: Int, docName: String) =
    mutex.withLock {
        // The cache is flagged as changed before the entry is added.
        CustomGroupProvider.dataChanged = true
        CustomGroupProvider.cacheData.add(CustomGroupData(docNo, docName, emptyList()))
    }
