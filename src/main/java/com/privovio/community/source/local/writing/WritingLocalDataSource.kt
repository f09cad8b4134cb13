/*
 * Keeps the writing list in Room and serves it from there, running the blocking DAO calls on
 * ioDispatcher. Fetch and save share one postManager and so one merged list: noteId 0 starts that
 * list over with initMergePosts, and any other noteId adds to it with mergePosts.
 */
package com.privovio.community.source.local.writing

import com.privovio.community.model.writing.WritingPostManager
import com.privovio.community.source.WritingDataSource
import com.privovio.community.variable.writing.WritingPost
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The writing list kept in the database, answered when the server can't be reached. A save with
 * noteId 0 (the first page) starts the merged list anew; later pages merge into it.
 */
class WritingLocalDataSource(
    private val writingDao: WritingDao,
    private val postManager: WritingPostManager = WritingPostManager(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : WritingDataSource {

    override suspend fun fetchWritingPost(
        noteId: Long,
        fetchCount: Int,
        tags: List<String>
    ): Result<List<WritingPost>> = withContext(ioDispatcher) {
        // Takes the fetchCount newest rows by createTime, so a count of 20 gives at most 20 posts,
        // or fewer if the table holds fewer.
        val posts = writingDao.getLatestPosts(fetchCount).map { it.toPost() }
        if (noteId == 0L) {
            Result.success(postManager.initMergePosts(posts))
        } else {
            Result.success(postManager.mergePosts(posts))
        }
    }

    override suspend fun saveWritingPost(
        noteId: Long,
        posts: List<WritingPost>
    ): Result<List<WritingPost>> = withContext(ioDispatcher) {
        val builder = WritingPostLocal.Builder()
        // Posts for which the builder returns null are left out, so five posts with one
        // unbuildable give four rows and four expected row ids. The merge below still receives the
        // posts as passed in.
        val locals = posts.mapNotNull { builder.build(it) }
        val ids = writingDao.insertPosts(*locals.toTypedArray())
        if (ids.size != locals.size) {
            Result.failure(RuntimeException("Save WritingPost count not same to request."))
        } else if (noteId == 0L) {
            Result.success(postManager.initMergePosts(posts))
        } else {
            Result.success(postManager.mergePosts(posts))
        }
    }
}
