package com.privovio.community.source

/** Where a video's play URL comes from. */
interface MediaDataSource {
    suspend fun getMediaUrl(id: Long, block: suspend (Result<String>) -> Unit)
}
