/*
 * Room access to search history, where every query is scoped to one member guid and one stock
 * source type. Both reads return the 50 newest rows by time.
 */
package com.privovio.cunstomgroup.model.search.room

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SearchDao {

    /**
     * REPLACE overwrites the row with the same commKey, source type and guid and refreshes its
     * time, so it sorts first.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertHistory(vararg historyEntries: HistoryEntry)

    /**
     * Runs a blocking query, and Room rejects it on the main thread unless that is explicitly
     * allowed.
     */
    @Query("SELECT * FROM searchHistory where guid = :memberGuid AND stock_source_type = :stockSourceType order by time DESC LIMIT 50")
    fun loadAllHistory(memberGuid: String, stockSourceType: String): List<HistoryEntry>

    /**
     * Room re-runs this query and posts a new list whenever the searchHistory table changes.
     */
    @Query("SELECT * FROM searchHistory where guid = :memberGuid AND stock_source_type = :stockSourceType order by time DESC LIMIT 50")
    fun observeAllHistory(memberGuid: String, stockSourceType: String): LiveData<List<HistoryEntry>>

    /**
     * Removes one stock key for this member and source, leaving its other source types untouched.
     */
    @Query("DELETE FROM searchHistory where guid = :memberGuid AND commKey = :stockKey AND stock_source_type = :stockSourceType")
    suspend fun deleteHistory(memberGuid: String, stockKey: String, stockSourceType: String)

    /**
     * Clears this member's history for one source type only, leaving other members untouched.
     */
    @Query("DELETE FROM searchHistory where guid = :memberGuid AND stock_source_type = :stockSourceType")
    suspend fun nukeHistory(memberGuid: String, stockSourceType: String)
}
