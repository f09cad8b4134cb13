/*
 * After a successful operation, marks the provider's data as changed and hands the new group entry
 * to the provider's updateCache, all while holding the provider's mutex.
 */
package app.group.cache

import com.privovio.cunstomgroup.model.group.CustomGroupData
import com.privovio.cunstomgroup.model.group.CustomGroupProvider
import kotlinx.coroutines.sync.withLock

internal class UpdateGroupDataTask(
    private val provider: CustomGroupProvider,
    private val isSuccess: Boolean,
    private val newData: CustomGroupData
) {
    suspend operator fun invoke() {
        if (!isSuccess) return

        provider.mutex.withLock {
            CustomGroupProvider.dataChanged = true

            provider.updateCache(newData = newData)
        }

    }

}
