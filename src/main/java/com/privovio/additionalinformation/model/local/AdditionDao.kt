/*
 * Room DAO for cached rows: it inserts them, reads the live rows of one type and version, and
 * deletes expired ones.
 */
package com.privovio.additionalinformation.model.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface AdditionDao {
    /**
     * A row with id 0 gets a generated id, and REPLACE overwrites a row with the same id. Room
     * returns the new row ids in argument order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg cache: AdditionCache): List<Long>

    /** Rows of [saveType] and [dataVersion] not yet expired at [nowTime], in insert order. */
    @Query("SELECT * FROM addition_cache WHERE type = :saveType AND expiredTime > :nowTime AND version = :dataVersion ORDER BY id")
    fun getAll(saveType: String, nowTime: Long, dataVersion: Int): List<AdditionCache>

    /**
     * Removes rows with expiredTime at or before nowTime, the complement of getAll's filter, and
     * returns how many were deleted.
     */
    @Query("DELETE FROM addition_cache WHERE expiredTime <= :nowTime")
    fun deleteExpired(nowTime: Long): Int
}
