/*
 * Keeps an in-memory list of writing posts, newest first, and merges freshly fetched posts into
 * it. initMergePosts must run first: it saves the previous cache into lastTimeFetchPosts and then
 * replaces the cache. mergePosts later uses that saved list to restore older posts. Every method
 * runs on operatorDispatcher and returns a copy from getCachePosts, so callers never hold the live
 * list.
 */
package com.privovio.community.model.writing

import androidx.annotation.VisibleForTesting
import com.privovio.community.variable.writing.WritingPost
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 管理文章留言
 */
class WritingPostManager(
    private val operatorDispatcher: CoroutineDispatcher = Dispatchers.Default
) {
    /**
     * 暫時儲存的文章留言資料
     */
    private val cachePosts = mutableListOf<WritingPost>()

    /**
     * 下拉重新整理需用來比較原始資料
     */
    @VisibleForTesting
    val lastTimeFetchPosts = mutableListOf<WritingPost>()

    /**
     * 取得文章留言資料
     *
     * @return 暫存的文章留言
     */
    suspend fun getCachePosts(): List<WritingPost> {
        // Returns a copy, so later clears and adds do not change lists that were already handed
        // out.
        return withContext(operatorDispatcher) {
            cachePosts.toList()
        }
    }

    /**
     * 第一次取得資料，原始資料新增快取的
     */
    suspend fun initMergePosts(posts: List<WritingPost>): List<WritingPost> {
        return withContext(operatorDispatcher) {
            // The cache is saved here before it is replaced, so lastTimeFetchPosts holds what
            // existed before this fetch.
            lastTimeFetchPosts.clear()
            lastTimeFetchPosts.addAll(cachePosts)

            cachePosts.clear()
            cachePosts.addAll(posts.sortedByDescending { item ->
                item.createTime
            })
            getCachePosts()
        }
    }

    /**
     * 重新整理文章留言資料
     *
     * 合併條件:
     * 1. 第一次拿資料，不合併，直接取得
     * 2. 拿取後的資料 Id 存在資料內部的第二個文章中, 代表就接下來的文章不需要
     *
     * @param posts 新的留言資料
     * @return 合併後的留言
     */
    suspend fun mergePosts(posts: List<WritingPost>): List<WritingPost> {
        return withContext(operatorDispatcher) {
            if (posts.isEmpty()) {
                return@withContext getCachePosts()
            }
            // Incoming posts come first, so distinctBy keeps their version of any id that is
            // already cached. The stable sort then orders the result by createTime.
            val newPost = posts.plus(cachePosts)
                .distinctBy { it.id }
                .sortedByDescending { item ->
                item.createTime
            }
            if (newPost.isNotEmpty()) {
                // The oldest merged post is the anchor. If lastTimeFetchPosts is [A,B,C,D] and the
                // anchor is B at index 1, the older posts C and D are appended back. If the anchor
                // is absent or already last, nothing is restored.
                val keyPost = newPost.last()
                val targetIndex = lastTimeFetchPosts.indexOfFirst {
                    it.id == keyPost.id
                }
                if (targetIndex != -1 && targetIndex != lastTimeFetchPosts.lastIndex) {
                    val filterPosts = lastTimeFetchPosts.subList(targetIndex + 1, lastTimeFetchPosts.size)
                    return@withContext newPost.plus(filterPosts)
                        .distinctBy { item ->
                            item.id
                        }
                        .sortedByDescending { item ->
                            item.createTime
                        }.also { sortPosts ->
                            cachePosts.clear()
                            cachePosts.addAll(sortPosts)
                        }.run {
                            getCachePosts()
                        }
                }
            }
            // Reached when no anchor matched, so the cache becomes just the merged list.
            cachePosts.clear()
            cachePosts.addAll(newPost)
            getCachePosts()
        }
    }
}
