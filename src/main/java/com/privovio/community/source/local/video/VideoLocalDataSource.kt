/*
 * Serves video posts from the Room cache through VideoDao and passes each list to a
 * VideoPostManager, which merges pages and then calls back. Saving converts posts to
 * VideoPostLocal rows, inserts them, and then merges the given posts. A skipCount of 0 restarts
 * the merged list through initMergePosts, and any other value appends through mergePosts. All DAO
 * work runs on ioDispatcher.
 */
package com.privovio.community.source.local.video

import com.privovio.community.model.video.VideoPostManager
import com.privovio.community.source.VideoDataSource
import com.privovio.community.variable.video.VideoPost
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VideoLocalDataSource(
    private val videoDao: VideoDao,
    private val postManager: VideoPostManager = VideoPostManager(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : VideoDataSource {

    override suspend fun fetchBoughtVideoList(
        skipCount: Int,
        fetchCount: Int,
        block: suspend Result<List<VideoPost>>.() -> Unit
    ) {
        withContext(ioDispatcher) {
            // fetchCount is not used here. The cache always answers with the DAO's latest-twenty
            // query; skipCount 0 (the first page) starts the merged list anew, as the save does.
            val list = videoDao.getLatestTwentyPosts().map { it.toPost() }
            if (skipCount == 0) postManager.initMergePosts(list, block)
            else postManager.mergePosts(list, block)
        }
    }

    override suspend fun fetchVideoList(
        skipCount: Int,
        fetchCount: Int,
        chargeType: Int,
        block: suspend Result<List<VideoPost>>.() -> Unit
    ) {
        // chargeType is ignored as well, so this reads the same cached rows as
        // fetchBoughtVideoList.
        withContext(ioDispatcher) {
            val list = videoDao.getLatestTwentyPosts().map { it.toPost() }
            if (skipCount == 0) postManager.initMergePosts(list, block)
            else postManager.mergePosts(list, block)
        }
    }

    override suspend fun saveVideoPost(
        skipCount: Int,
        posts: List<VideoPost>,
        block: suspend Result<List<VideoPost>>.() -> Unit
    ) {
        withContext(ioDispatcher) {
            // One Builder is reused to turn every post into a row.
            val batch = VideoPostLocal.Builder()
            val locals = posts.map { batch.build(it) }
            val result = videoDao.insertPosts(*locals.toTypedArray())
            // If the result size differs from the number of rows sent, block gets a failure and
            // nothing is merged.
            if (result.size == locals.size) {
                if (skipCount == 0)
                    // On success, the caller's posts are merged, not the converted rows.
                    postManager.initMergePosts(posts, block)
                else postManager.mergePosts(posts, block)

            } else {
                block(Result.failure(RuntimeException("Save WritingPost count not same to request.")))
            }
        }
    }

    companion object
}
