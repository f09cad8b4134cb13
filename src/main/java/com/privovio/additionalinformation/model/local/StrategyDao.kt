/*
 * Room DAO that saves and reads the expiry strategy of each cached type and version.
 */
package com.privovio.additionalinformation.model.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface StrategyDao {
    /**
     * Because type and version form the primary key, inserting the same pair again replaces the
     * old row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(strategy: LocalStrategy)

    /**
     * Returns at most one row because of that key, and an empty list when none was saved.
     */
    @Query("SELECT * FROM local_strategy WHERE type = :type AND version = :version")
    fun getStrategy(type: String, version: Int): List<LocalStrategy>
}
