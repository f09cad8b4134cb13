package com.privovio.community.source.local.labelstock

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/** The stocks used as labels before, newest first (table `stocktaghistorys`). */
@Dao
internal interface TagHistoryDao {
    @Query("SELECT * FROM stocktaghistorys ORDER BY timeMillis DESC")
    fun getAll(): List<StockTagHistory>

    /** Returns the row id, or -1 when nothing was written. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(history: StockTagHistory): Long
}
