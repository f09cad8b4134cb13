package com.privovio.community.source.local.forumpost

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/** The cached forum posts (table `forumposts`). */
@Dao
interface ForumPostDao {
    @Query("SELECT * FROM forumposts WHERE channel_id = :channelId ORDER BY id DESC")
    fun getPosts(channelId: Long): List<ForumPostLocal>

    /** Returns one row id a post. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPost(vararg posts: ForumPostLocal): List<Long>

    @Query("DELETE FROM forumposts WHERE id = :id")
    fun deletePost(id: Long): Int
}
