/*
 * Keeps an in-memory list of numbered image paths and passes copies of it to callers through
 * suspend callbacks. Every result is a success Result. mergeList folds new entries into the list
 * and then reuses getCacheList to report the merged list, so both callbacks run on the dispatcher.
 */
package com.privovio.community.model.photo

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 保留圖片選擇的狀態，由於內容簡單所以都先回傳成功。
 * @property dispatcher CoroutineDispatcher
 * @property cachedImages MutableList<Pair<Int, String>>
 */
class PhotosManager(
    val dispatcher: CoroutineDispatcher = Dispatchers.Default
) {
    private val cachedImages: MutableList<Pair<Int, String>> = mutableListOf()

    /**
     * 回傳現在管理中的所有圖片路徑
     */
    suspend fun getCacheList(block: suspend (Result<List<Pair<Int, String>>>) -> Unit) {
        withContext(dispatcher) {
            // toList hands out a snapshot, so later merges do not change a list a caller already
            // holds.
            block.invoke(Result.success(cachedImages.toList()))
        }
    }

    /**
     * 將傳入的圖片與管理中的圖片合併（依序號去除重複並排序），再回傳合併後的清單
     * @param imagePaths List<Pair<Int, String>>
     */
    suspend fun mergeList(
        imagePaths: List<Pair<Int, String>>,
        block: suspend (Result<List<Pair<Int, String>>>) -> Unit
    ) {
        withContext(dispatcher) {
            // Incoming paths come first, so distinctBy keeps them over cached ones with the same
            // number: cached (1,"a") merged with (1,"b"),(0,"c") gives [(0,"c"),(1,"b")].
            val result = (imagePaths.asSequence().plus(cachedImages))
                .distinctBy { it.first }
                .sortedBy { it.first }
                .toList()
            // The cache is replaced in place rather than reassigned, because the property is a
            // val.
            cachedImages.clear()
            cachedImages.addAll(result)
            getCacheList(block = block)
        }
    }
}
