package com.privovio.backend2.notes.service.api.getnotesbytags

import com.google.gson.annotations.SerializedName

/**
 * A paid or free writing (note) of a column group.
 *
 * @param createTime epoch milliseconds
 */
data class Note(
    @SerializedName("NoteId")
    val noteId: Long?,
    @SerializedName("Title")
    val title: String?,
    @SerializedName("Image")
    val image: String?,
    @SerializedName("CreateTime")
    val createTime: Long?,
    @SerializedName("Price")
    val price: Int?,
    @SerializedName("ViewCount")
    val viewCount: Int?,
    @SerializedName("CoAuthorName")
    val coAuthorName: String?
)
