/*
 * Room converters that keep a PostMessage as Gson JSON text and decode it back when rows are
 * loaded.
 */
package com.privovio.community.source.local.forumpost.converters

import androidx.room.TypeConverter
import com.privovio.community.variable.forum.post.message.PostMessage
import com.google.gson.Gson

class PostMessageConverters {
    /**
     * Lazy, so Gson is only constructed once a conversion actually runs.
     */
    private val gsonParser by lazy { Gson() }

    @TypeConverter
    fun parseJsonToMessage(json: String?): PostMessage? =
        runCatching {
            gsonParser.fromJson(json, PostMessage::class.java)
        }.onFailure {
            it.printStackTrace()
        }.getOrNull()

    @TypeConverter
    fun parseMessageToJson(message: PostMessage): String? = gsonParser.toJson(message)
}
