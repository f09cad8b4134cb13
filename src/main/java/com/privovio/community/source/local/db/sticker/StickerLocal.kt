/*
 * Room entity for the StickerCacheLocal table, pairing each cached sticker image URL with its
 * folder thumbnail URL; a null id lets Room assign one.
 */
package com.privovio.community.source.local.db.sticker

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "StickerCacheLocal")
data class StickerLocal(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    val id: Long? = null,

    /**
     * 貼圖url
     */
    @ColumnInfo(name = "image_url")
    val imageUrl: String,

    /**
     * 資料夾縮圖url
     */
    @ColumnInfo(name = "folder_image_url")
    val folderImageUrl: String
)
