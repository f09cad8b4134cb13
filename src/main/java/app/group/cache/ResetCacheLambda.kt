/*
 * Replaces the whole cache with the given groups under the mutex, records when the refresh
 * happened, and returns what addAll reports.
 */
package app.group.cache

import com.privovio.cunstomgroup.model.group.CustomGroupData
import com.privovio.cunstomgroup.model.group.CustomGroupProvider
import kotlinx.coroutines.sync.withLock
import java.util.Calendar
import java.util.Locale

/**
 * 使用[groupData]更動[CustomGroupProvider.cacheData]以及[CustomGroupProvider.timeMark]
 *
 * @param isInit 是否為初始化,為true時標記資料已更動
 * @param groupData 新資料
 */
suspend fun CustomGroupProvider.resetCache(
    isInit: Boolean,
    groupData: List<CustomGroupData>,
): Boolean =
    mutex.withLock {

        // Only initialising calls set the change flag; other resets leave the flag as it was.
        if (isInit)
            CustomGroupProvider.dataChanged = true

        // Old entries are dropped first, so an empty groupData leaves the cache empty.
        CustomGroupProvider.cacheData.clear()

        //記錄更新時間
        val calendar = Calendar.getInstance(Locale.TAIWAN)
        // The stored value is epoch milliseconds, which the Taiwan locale does not change.
        CustomGroupProvider.timeMark = calendar.timeInMillis
        CustomGroupProvider.cacheData.addAll(groupData)
    }
