/*
 * After a successful operation, marks the data as changed and passes both group entries to the
 * provider's updateCache under its mutex.
 */
package app.group.cache

import com.privovio.cunstomgroup.model.group.CustomGroupData
import com.privovio.cunstomgroup.model.group.CustomGroupProvider
import kotlinx.coroutines.sync.withLock

internal class ReplaceGroupDataTask(
    private val provider: CustomGroupProvider,
    private val isSuccess: Boolean,
    private val fromData: CustomGroupData,
    private val toData: CustomGroupData
) {

    suspend operator fun invoke() {
        if (!isSuccess) return

        provider.mutex.withLock {
            CustomGroupProvider.dataChanged = true
            // Both calls share one lock hold, so other locked tasks see both or neither.
            provider.updateCache(this@ReplaceGroupDataTask.fromData)
            provider.updateCache(this@ReplaceGroupDataTask.toData)
        }
    }

}
