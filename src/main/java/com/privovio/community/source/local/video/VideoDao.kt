package com.privovio.community.source.local.video

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/** The cached video list (table `videoposts`). */
@Dao
interface VideoDao {
    @Query("SELECT * FROM videoposts ORDER BY releaseTime DESC LIMIT 20")
    fun getLatestTwentyPosts(): List<VideoPostLocal>

    /** Returns one row id a post. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPosts(vararg posts: VideoPostLocal): List<Long>
}
