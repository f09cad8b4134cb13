package com.privovio.cunstomgroup.model.search.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Calendar
import java.util.Locale
import java.util.UUID

/**
 * commKey alone is the primary key, so inserting an existing key replaces that row, including its
 * guid and source type.
 */
@Entity(tableName = "searchHistory")
data class HistoryEntry(
    @PrimaryKey
    val commKey: String = "",

    val stockName: String = "",

    @ColumnInfo(name = "market_type")
    val marketType: Int,

    @ColumnInfo(name = "stock_source_type")
    val stockSourceType: String,

    val guid: String = UUID.randomUUID().toString(),

    val time: Long = Calendar.getInstance(Locale.TAIWAN).timeInMillis,
)
