/*
 * Fetches a media URL by id from MediaWeb on the IO dispatcher and passes the Result to the
 * caller's callback.
 */
package com.privovio.community.source.remote

import com.privovio.backend2.media.service.MediaWeb
import com.privovio.community.source.MediaDataSource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RemoteMediaPlaySource(
    private val mediaWeb: MediaWeb,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : MediaDataSource {

    override suspend fun getMediaUrl(mediaId: Long, block: suspend (Result<String>) -> Unit) =
        withContext(ioDispatcher) {
            val result = mediaWeb.getMediaUrl(mediaId)
            // The callback runs inside withContext, so it executes on ioDispatcher.
            block(result)
        }

}
