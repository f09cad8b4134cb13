/*
 * Clears the shared group cache and refills it with the given list while holding the provider's
 * mutex, recording the refresh time as its time mark.
 */
package app.group.cache

import com.privovio.cunstomgroup.model.group.CustomGroupData
import com.privovio.cunstomgroup.model.group.CustomGroupProvider
import kotlinx.coroutines.sync.withLock
import java.util.Calendar
import java.util.Locale

internal class RefreshCacheTask(
    private val provider: CustomGroupProvider,
    private val groupData: List<CustomGroupData>
) {

    suspend operator fun invoke(): Boolean {
        return provider.mutex.withLock {
            CustomGroupProvider.cacheData.clear()
            val calendar = Calendar.getInstance(Locale.TAIWAN)
            // timeInMillis counts milliseconds since the epoch, so the locale given above does not
            // change the stored value.
            CustomGroupProvider.timeMark = calendar.timeInMillis
            // withLock is inline, so this return leaves invoke directly with addAll's result.
            return CustomGroupProvider.cacheData.addAll(groupData)
        }
    }

}
