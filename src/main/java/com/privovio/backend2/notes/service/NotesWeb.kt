package com.privovio.backend2.notes.service

import com.privovio.backend2.notes.service.api.getnotesbytags.Note

interface NotesWeb {
    /**
     * [beginIndex] notes carrying one of [tags], newest first, older than note [targetGroup] (0: from
     * the newest); the writing tab pages with the last note id it shows.
     */
    suspend fun fetchWritingPost(targetGroup: Long, beginIndex: Int, tags: List<String>): Result<List<Note>>
}
