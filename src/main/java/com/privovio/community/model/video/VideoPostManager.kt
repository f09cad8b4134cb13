/*
 * Keeps a newest-first list of video posts, plus a snapshot of that list taken before the last
 * refresh. initMergePosts saves the snapshot and replaces the list. mergePosts then folds in later
 * pages, deduplicating by id. It can also restore snapshot entries older than the oldest merged
 * post. Every method runs on operatorDispatcher and passes a copy of the list to block.
 */
package com.privovio.community.model.video

import androidx.annotation.VisibleForTesting
import com.privovio.community.variable.video.VideoPost
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VideoPostManager @JvmOverloads constructor(private val operatorDispatcher: CoroutineDispatcher = Dispatchers.Default) {

    private val mergedPosts = mutableListOf<VideoPost>()

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val lastTimeFetchList = mutableListOf<VideoPost>()

    suspend fun getCachedPosts(
        block: suspend (result: Result<List<VideoPost>>) -> Unit
    ) = withContext(operatorDispatcher) {
        block.invoke(Result.success(mergedPosts.toList()))
    }

    suspend fun initMergePosts(
        posts: List<VideoPost>,
        block: suspend (result: Result<List<VideoPost>>) -> Unit
    ) = withContext(operatorDispatcher) {
        // 只要刷新影片，呼叫此方法會將季節總表的舊資料存到lastTimeFetchList，準備跟新資料進行合併
        lastTimeFetchList.clear()
        // This must happen before mergedPosts is cleared below, or the snapshot would be empty.
        lastTimeFetchList.addAll(mergedPosts)

        // 刷新影片，季節總表全洗掉準備放入新資料
        mergedPosts.clear()
        mergedPosts.addAll(posts.sortedByDescending { it.releaseTime })
        getCachedPosts(block)
    }

    suspend fun mergePosts(
        posts: List<VideoPost>,
        block: suspend (result: Result<List<VideoPost>>) -> Unit
    ) = withContext(operatorDispatcher) {

        if (posts.isNotEmpty()) {
            // 將新爬的資料與季節總表合併
            val mergedResultPosts =
                (posts.asSequence() + mergedPosts).distinctBy { it.id }
                    .sortedByDescending { it.releaseTime }
                    .toList()

            if (mergedResultPosts.isNotEmpty()) {
                val lastMergedPost = mergedResultPosts.last()
                val indexFromLastTime =
                    lastTimeFetchList.indexOfFirst { it.id == lastMergedPost.id }
                // For example, with snapshot ids [a,b,c,d] and oldest merged id b (index 1), c and
                // d are appended. Nothing is added if b is missing or last.
                if (indexFromLastTime != -1 && indexFromLastTime != lastTimeFetchList.lastIndex) {
                    // 要以爬下來資料裡最舊的資料(最後一筆)，去找此資料在最後一次爬下來的資料裡的位置(indexFromLastTime)
                    // 找到上一次爬下來的資料indexFromLastTime裡後面的資料，與原始的季節資料進行合併
                    val mergedWithLast =
                        (mergedResultPosts.asSequence() + lastTimeFetchList.subList(
                            indexFromLastTime + 1,
                            lastTimeFetchList.size
                        ))
                            .distinctBy { it.id }
                            .sortedByDescending { it.releaseTime }
                            .toList()

                    // 將合併結果放到季節總表
                    mergedPosts.clear()
                    mergedPosts.addAll(mergedWithLast)
                    getCachedPosts(block)
                    // Returning here skips the plain replacement below.
                    return@withContext
                }
            }
            mergedPosts.clear()
            mergedPosts.addAll(mergedResultPosts)
        }

        // With empty posts the list is unchanged, but block still receives it.
        getCachedPosts(block)
    }
}
