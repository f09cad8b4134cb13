/*
 * Room DAO for sticker history. getAll returns LiveData that Room re-queries whenever the table
 * changes. insert uses Room's default ABORT strategy, so a duplicate primary key throws.
 */
package com.privovio.community.source.local.db.sticker

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

/** The stickers sent before, newest first (table `StickerHistory`). */
@Dao
internal interface StickerDao {
    @Query("SELECT * FROM StickerHistory ORDER BY create_time DESC")
    fun getAll(): LiveData<List<Sticker>>

    @Insert
    fun insert(sticker: Sticker): Long
}
