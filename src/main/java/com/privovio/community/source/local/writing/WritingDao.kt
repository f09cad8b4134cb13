package com.privovio.community.source.local.writing

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/** The cached writing (notes) list (table `writingposts`). */
@Dao
interface WritingDao {
    @Query("SELECT * FROM writingposts ORDER BY createTime DESC LIMIT :count")
    fun getLatestPosts(count: Int): List<WritingPostLocal>

    /** Returns one row id a post. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPosts(vararg posts: WritingPostLocal): List<Long>
}
