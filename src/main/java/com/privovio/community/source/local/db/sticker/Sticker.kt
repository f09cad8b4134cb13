/*
 * Room entity for the StickerHistory table, which keeps one row per recorded sticker with its
 * folder image, remote URL and creation time.
 */
package com.privovio.community.source.local.db.sticker

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Calendar
import java.util.Locale

/**
 * The createTime default is taken from the clock each time an instance is built without one; a
 * null id lets Room assign it.
 */
@Entity(tableName = "StickerHistory")
internal data class Sticker(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    val id: Long? = null,

    @ColumnInfo(name = "folder_image")
    val folderImage: String = "",
    @ColumnInfo(name = "remote_url")
    val remoteUrl: String = "",
    @ColumnInfo(name = "create_time")
    val createTime: Long = Calendar.getInstance(Locale.TAIWAN).timeInMillis
)
