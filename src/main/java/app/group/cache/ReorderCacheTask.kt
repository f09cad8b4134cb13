/*
 * After a successful reorder, rebuilds the shared cache under the provider's mutex so its entries
 * follow the order of the given document numbers.
 */
package app.group.cache

import com.privovio.cunstomgroup.model.group.CustomGroupData
import com.privovio.cunstomgroup.model.group.CustomGroupProvider
import kotlinx.coroutines.sync.withLock

internal class ReorderCacheTask(
    private val provider: CustomGroupProvider,
    private val isSuccess: Boolean,
    private val docNoList: List<Int>
) {
    private val dataList = CustomGroupProvider.cacheData

    suspend operator fun invoke() {
        if (!isSuccess) return

        provider.mutex.withLock {
            CustomGroupProvider.dataChanged = true

            // index in docNoList -> position in the cache
            val position = mutableMapOf<Int, Int>()
            // Example: cache docNos [5,7,9] with docNoList [9,5,4] give position {0→2, 1→0}, so
            // the rebuilt cache is [9,5] and 4 is skipped.
            docNoList.forEachIndexed { index, docNo ->
                val pos = dataList.indexOfFirst {
                    it.docNo == docNo
                }
                if (pos != -1)
                    position[index] = pos
            }

            val newList: MutableList<CustomGroupData> = mutableListOf()
            for (index in docNoList.indices) {
                val pos = position[index]
                pos?.let {
                    val element = dataList[it]
                    newList.add(element)
                }
            }

            // Cache entries whose docNo is absent from docNoList, such as 7 above, are dropped
            // here.
            dataList.clear()
            dataList.addAll(newList)
        }
    }

}
