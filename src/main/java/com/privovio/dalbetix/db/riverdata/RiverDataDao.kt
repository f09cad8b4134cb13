/*
 * Room access to river rows: read all of them, insert one, or insert many.
 */
package com.privovio.dalbetix.db.riverdata

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface RiverDataDao {
    @Query("SELECT * FROM market_river_data")
    suspend fun getAll(): List<RiverData>

    @Insert
    suspend fun insert(riverData: RiverData)

    /**
     * Rows sharing a date key are overwritten here, whereas the single insert fails on a duplicate
     * date.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(list : List<RiverData>)
}
