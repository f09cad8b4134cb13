/*
 * Fetches writing posts from the notes web service on the IO dispatcher and converts each returned
 * note into a WritingPost. Saving to the remote side is not supported and always throws.
 */
package com.privovio.community.source.remote.service.notes

import com.privovio.backend2.notes.service.NotesWeb
import com.privovio.community.source.WritingDataSource
import com.privovio.community.variable.writing.WritingPost
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 遠端寫手的資料來源
 */
class RemoteWritingDataSource(
    private val notesWeb: NotesWeb,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : WritingDataSource {
    override suspend fun fetchWritingPost(
        noteId: Long,
        fetchCount: Int,
        tags: List<String>
    ): Result<List<WritingPost>> = withContext(ioDispatcher) {
        // runCatching turns any exception thrown inside, including the rethrown service failure,
        // into a failed Result.
        runCatching {
            // fetchCount is sent as beginIndex, so it works as the start offset for paging.
            val result = notesWeb.fetchWritingPost(
                targetGroup = noteId,
                beginIndex = fetchCount,
                tags = tags
            )

            if (result.isFailure) {
                // If the failure carries no exception, a plain Exception is thrown so that the
                // returned Result still fails.
                throw result.exceptionOrNull() ?: Exception()
            } else {
                // Any note whose build result is null is dropped, so the list can be shorter than
                // what the service returned.
                result.getOrThrow().mapNotNull { note ->
                    WritingPost.Builder().build(note)
                }
            }
        }
    }

    /**
     * This throws instead of returning a failed Result, so callers must not rely on a Result here.
     */
    override suspend fun saveWritingPost(
        noteId: Long,
        posts: List<WritingPost>
    ): Result<List<WritingPost>> {
        //不支援存遠端
        throw IllegalArgumentException("No way to save post by remote.")
    }
}
