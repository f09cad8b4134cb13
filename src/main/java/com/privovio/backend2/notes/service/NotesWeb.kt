package com.privovio.backend2.notes.service

import com.privovio.backend2.notes.service.api.getnotesbytags.Note

interface NotesWeb {
    /**
     * The notes of group [targetGroup] that carry one of [tags], newest first, from [beginIndex].
     */
    suspend fun fetchWritingPost(targetGroup: Long, beginIndex: Int, tags: List<String>): Result<List<Note>>
}
