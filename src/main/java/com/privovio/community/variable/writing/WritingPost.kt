/*
 * Maps a nullable Note from the notes API to an immutable WritingPost. Builder.build returns null
 * when the note or any field it reads is missing.
 */
package com.privovio.community.variable.writing

import com.privovio.backend2.notes.service.api.getnotesbytags.Note
import java.util.Calendar
import java.util.Locale

data class WritingPost(
    val id: Long,
    val title: String,
    val imageUrl: String,
    val createTime: Calendar,
    val price: Int,
    val viewCount: Int,
    val coAuthorName: String
) {
    val isFree: Boolean = price == 0

    /**
     * Rebuilt from id on every read rather than stored, with id as the nid query parameter.
     */
    val targetPageUrl: String
        get() = "https://www.notes-site.example/notes/onlynotecontent.aspx?nid=$id"

    class Builder {

        fun build(note: Note?): WritingPost? {
            note?.run {
                val idValue = noteId ?: return null
                val titleValue = title ?: return null
                val imageUrlValue = image ?: return null
                // createTime is converted to Long and used directly as milliseconds, with no
                // seconds scaling, e.g. 5000 becomes 5000 ms after the epoch.
                val createTimeValue = createTime?.toLong()?.run {
                    Calendar.getInstance(Locale.TAIWAN).apply { timeInMillis = this@run }
                } ?: return null
                // Unlike VideoPost's builder, a missing price rejects the note instead of
                // defaulting to free.
                val priceValue = price ?: return null
                val viewCountValue = viewCount ?: return null
                val coAuthorNameValue = coAuthorName ?: return null
                return WritingPost(
                    id = idValue,
                    title = titleValue,
                    imageUrl = imageUrlValue,
                    createTime = createTimeValue,
                    price = priceValue,
                    viewCount = viewCountValue,
                    coAuthorName = coAuthorNameValue
                )
            } ?: return null
        }
    }
}
