/*
 * Declares suspending calls, each returning Result, for an access token and for writing posts
 * filtered by note id, count and tags.
 */
package com.privovio.community.model.writing

import com.privovio.community.variable.writing.WritingPost

interface WritingRepository {

    suspend fun getAccessTokenToLookWriting(): Result<String>

    suspend fun fetchWritingPost(
        noteId: Long,
        fetchCount: Int,
        tags: List<String>
    ): Result<List<WritingPost>>
}
