/*
 * Fetches tagged notes for the writing tab. It joins the tags, adds a bearer header built from
 * Setting when the call is made, and runs the request on the IO dispatcher.
 */
package com.privovio.backend2.notes.service

import com.privovio.backend2.base.extension.checkIsSuccessful
import com.privovio.backend2.base.extension.createAuthorizationBearer
import com.privovio.backend2.base.extension.requireBody
import com.privovio.backend2.base.model.dispatcher.DefaultDispatcherProvider
import com.privovio.backend2.base.model.dispatcher.DispatcherProvider
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.notes.service.api.getnotesbytags.Note
import kotlinx.coroutines.withContext

class NotesWebImpl(
    private val service: NotesService,
    private val setting: Setting,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider()
) : NotesWeb {
    override suspend fun fetchWritingPost(
        targetGroup: Long,
        beginIndex: Int,
        tags: List<String>
    ): Result<List<Note>> = withContext(dispatcher.io()) {
        // Any exception, from the network or from the response checks, becomes a failed Result.
        runCatching {
            // Tags are joined with commas, so listOf("a", "b") sends tags=a,b, and an empty list
            // sends an empty tags value.
            service.getNotesByTags(
                setting.accessToken.createAuthorizationBearer(),
                targetGroup,
                beginIndex,
                tags.joinToString(",")
            ).checkIsSuccessful().requireBody()
        }
    }
}
