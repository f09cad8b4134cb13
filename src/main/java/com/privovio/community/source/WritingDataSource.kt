/*
 * Writing posts are returned as a Result rather than through a callback, and they are paged by
 * noteId.
 */
package com.privovio.community.source

import com.privovio.community.variable.writing.WritingPost

interface WritingDataSource {
    suspend fun fetchWritingPost(noteId: Long, fetchCount: Int, tags: List<String>): Result<List<WritingPost>>
    suspend fun saveWritingPost(noteId: Long, posts: List<WritingPost>): Result<List<WritingPost>>
}
