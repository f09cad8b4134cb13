/*
 * Room converters that save a PostFooter as a Gson JSON string and rebuild it when the row is
 * read.
 */
package com.privovio.community.source.local.forumpost.converters

import androidx.room.TypeConverter
import com.privovio.community.variable.forum.post.foot.PostFooter
import com.google.gson.Gson

class PostFooterConverters {
    /**
     * The Gson instance is built on first conversion and then reused by both directions.
     */
    private val gsonParser by lazy { Gson() }
    @TypeConverter
    fun parseFooterToJson(footer: PostFooter): String? = gsonParser.toJson(footer)

    @TypeConverter
    fun parseJsonToFooter(json: String?): PostFooter? = runCatching {
        gsonParser.fromJson(json, PostFooter::class.java)
    }.onFailure {
        it.printStackTrace()
    }.getOrNull()
}
