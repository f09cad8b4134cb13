/*
 * Room DAO for the sticker cache. getAll returns a plain list, not LiveData. insert returns one
 * row id per sticker, in argument order, and uses the default ABORT strategy.
 */
package com.privovio.community.source.local.db.sticker

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

/** The cached sticker list (table `StickerCacheLocal`). */
@Dao
interface StickerLocalDao {
    @Query("SELECT * FROM StickerCacheLocal")
    fun getAll(): List<StickerLocal>

    @Query("DELETE FROM StickerCacheLocal")
    fun deleteAll()

    @Insert
    fun insert(vararg stickers: StickerLocal): List<Long>
}
