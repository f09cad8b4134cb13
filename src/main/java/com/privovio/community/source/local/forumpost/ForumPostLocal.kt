/*
 * Stores a forum post as one Room row in the forumposts table, holding its channel, creation and
 * update times, header, message, footer and a deletion flag.
 */
package com.privovio.community.source.local.forumpost

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.privovio.community.variable.forum.post.foot.PostFooter
import com.privovio.community.variable.forum.post.head.PostHeader
import com.privovio.community.variable.forum.post.message.PostMessage
import java.util.Calendar

/**
 * Room maps Calendar, PostHeader, PostMessage and PostFooter columns only through registered type
 * converters, and the id alone is the primary key, so two posts with the same id cannot coexist.
 */
@Entity(tableName = "forumposts")
data class ForumPostLocal(
    @PrimaryKey @ColumnInfo(name = "id") val id: Long,
    @ColumnInfo(name = "channel_id") val channelId: Long,
    @ColumnInfo(name = "create_time") val createTime: Calendar,
    @ColumnInfo(name = "update_time") val updateTime: Calendar,
    @ColumnInfo(name = "header") val header: PostHeader,
    @ColumnInfo(name = "message") val message: PostMessage,
    @ColumnInfo(name = "footer") val footer: PostFooter,
    @ColumnInfo(name = "is_delete") val isDelete: Boolean
)
