/*
 * Suspend-only Room access to notify_history for inserting, updating, deleting and reading rows.
 * Inserts replace on a key conflict, while updates and deletes match rows by the create_time
 * primary key.
 */
package com.privovio.dalbetix.db.notifyhistory

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface NotifyHistoryDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(notifyHistory: NotifyHistory)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(list: List<NotifyHistory>)

    @Update
    suspend fun update(notifyHistory: NotifyHistory)

    @Update
    suspend fun updateAll(list: List<NotifyHistory>)

    @Delete
    suspend fun delete(notifyHistory: NotifyHistory)

    @Delete
    suspend fun deleteAll(list: List<NotifyHistory>)

    /**
     * Returns rows in no guaranteed order, since the query has no ORDER BY.
     */
    @Query("SELECT * FROM notify_history ")
    suspend fun getAll(): List<NotifyHistory>

    @Query("DELETE FROM notify_history")
    suspend fun nukeTable()
}
