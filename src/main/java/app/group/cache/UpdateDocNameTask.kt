/*
 * After a successful rename, replaces the cached entry for the given document number with a copy
 * carrying the new name, under the provider's mutex.
 */
package app.group.cache

import com.privovio.cunstomgroup.model.group.CustomGroupProvider
import kotlinx.coroutines.sync.withLock

internal class UpdateDocNameTask(
    private val provider: CustomGroupProvider,
    private val isSuccess: Boolean,
    private val docNo: Int,
    private val newDocName: String,
) {

    private val dataList = CustomGroupProvider.cacheData

    suspend operator fun invoke() {
        if (!isSuccess) return

        provider.mutex.withLock {
            CustomGroupProvider.dataChanged = true

            val position = dataList.indexOfFirst {
                it.docNo == this.docNo
            }

            // With no matching docNo the cache stays as is, yet dataChanged remains set.
            if (position == -1) return

            val oldData = dataList.removeAt(position)
            val newData = oldData.copy(docName = this.newDocName)

            // Re-inserting at the same index keeps the entry's place in the cache order.
            dataList.add(position, newData)
        }
    }
}
