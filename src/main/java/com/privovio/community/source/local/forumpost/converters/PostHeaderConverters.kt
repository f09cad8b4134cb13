/*
 * Room converters mapping a PostHeader to and from a Gson JSON string column, mirroring the footer
 * converters.
 */
package com.privovio.community.source.local.forumpost.converters

import androidx.room.TypeConverter
import com.privovio.community.variable.forum.post.head.PostHeader
import com.google.gson.Gson

class PostHeaderConverters {
    /**
     * Created lazily on the first conversion and shared by both directions.
     */
    private val gsonParser by lazy { Gson() }
    @TypeConverter
    fun parseHeaderToJson(header: PostHeader): String? = gsonParser.toJson(header)

    @TypeConverter
    fun parseJsonToHeader(json: String?): PostHeader? = runCatching {
        gsonParser.fromJson(json, PostHeader::class.java)
    }.onFailure {
        it.printStackTrace()
    }.getOrNull()
}
