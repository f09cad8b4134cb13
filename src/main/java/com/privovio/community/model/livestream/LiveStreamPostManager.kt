/*
 * Keeps an in-memory, newest-first list of live stream posts and passes a copy of it to a caller's
 * callback. Every read and write runs inside withContext on the given dispatcher. initMergeList
 * replaces the list and saves the old contents, and mergeList folds a new page into it, removing
 * duplicates by id.
 */
package com.privovio.community.model.livestream

import com.privovio.community.variable.livestream.LiveStreamPost
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LiveStreamPostManager(
    private val operatorDispatcher: CoroutineDispatcher = Dispatchers.Default,
) {
    /**
     * mergedPosts is the list handed out; previousPosts holds what mergedPosts contained before
     * the last initMergeList.
     */
    private val mergedPosts: MutableList<LiveStreamPost> = mutableListOf()

    private val previousPosts: MutableList<LiveStreamPost> = mutableListOf()

    suspend fun getCacheList(block: suspend (Result<List<LiveStreamPost>>) -> Unit) =
        withContext(operatorDispatcher) {
            // toList hands out a copy, so later clears and adds do not change what callers got.
            block(Result.success(mergedPosts.toList()))
        }

    suspend fun initMergeList(
        posts: List<LiveStreamPost>,
        block: suspend (Result<List<LiveStreamPost>>) -> Unit
    ) = withContext(operatorDispatcher) {
        // The snapshot must be taken before mergedPosts is cleared, or mergeList could not recover
        // the older posts.
        previousPosts.run {
            clear()
            addAll(mergedPosts)
        }
        mergedPosts.run {
            clear()
            addAll(posts.sortedByDescending { it.createTime })
        }
        getCacheList(block)
    }

    suspend fun mergeList(
        posts: List<LiveStreamPost>,
        block: suspend (Result<List<LiveStreamPost>>) -> Unit
    ) = withContext(operatorDispatcher) {
        // Empty input leaves the list unchanged and just reports it again.
        if (posts.isNullOrEmpty()) {
            getCacheList(block)
            return@withContext
        }

        // New posts come first in the sequence, so distinctBy keeps the new copy of a repeated id.
        val disPostList = (posts.asSequence() + mergedPosts)
            .distinctBy { it.id }
            .sortedByDescending { it.createTime }
            .toList()

        disPostList.run {
            if (isNotEmpty()) {
                val tailPost = last()
                // For example, if previousPosts is [p5,p4,p3,p2,p1] and the merged list ends at
                // p3, the index is 2, so p2 and p1 are appended.
                val index = previousPosts.indexOfFirst {
                    it.id == tailPost.id
                }
                // Append the older previous posts that follow the oldest merged post
                if (index != -1 && index != previousPosts.lastIndex) {
                    val mergedList = asSequence()
                        .plus(previousPosts.subList(index + 1, previousPosts.size))
                        .distinctBy { it.id }
                        .sortedByDescending { it.createTime }
                        .toList()
                    mergedPosts.run {
                        clear()
                        addAll(mergedList)
                    }
                    getCacheList(block)
                    return@withContext
                }
            }
        }

        // This runs when the oldest post is not in previousPosts or is already its last entry.
        mergedPosts.run {
            clear()
            addAll(disPostList)
        }
        getCacheList(block)
    }
}
