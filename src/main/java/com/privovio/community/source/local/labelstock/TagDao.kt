package com.privovio.community.source.local.labelstock

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/** The cached list of stocks a post can be labelled with (table `stocktags`). */
@Dao
internal interface TagDao {
    @Query("SELECT * FROM stocktags")
    fun getAllTags(): List<StockTagLocal>

    @Query("DELETE FROM stocktags")
    fun emptyTags()

    /** Returns one row id a tag. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTags(vararg tags: StockTagLocal): List<Long>
}
