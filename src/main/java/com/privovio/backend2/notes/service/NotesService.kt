/*
 * Retrofit declaration of the single notes endpoint that NotesWebImpl calls.
 */
package com.privovio.backend2.notes.service

import com.privovio.backend2.notes.service.api.getnotesbytags.Note
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface NotesService {
    /**
     * tags arrives already comma-joined, and targetGroup and beginIndex pass through unchanged as
     * query values.
     */
    @GET("notes/api/NotesByTags")
    suspend fun getNotesByTags(
        @Header("Authorization") authorization: String,
        @Query("targetGroup") targetGroup: Long,
        @Query("beginIndex") beginIndex: Int,
        @Query("tags") tags: String
    ): Response<List<Note>>
}
