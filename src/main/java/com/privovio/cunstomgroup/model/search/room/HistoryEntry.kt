package com.privovio.cunstomgroup.model.search.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import java.util.Calendar
import java.util.Locale
import java.util.UUID

/**
 * commKey, source type and guid together are the primary key, so inserting an existing key
 * replaces only that member's row of that source type.
 */
@Entity(tableName = "searchHistory", primaryKeys = ["commKey", "stock_source_type", "guid"])
data class HistoryEntry(
    val commKey: String = "",

    val stockName: String = "",

    @ColumnInfo(name = "market_type")
    val marketType: Int,

    @ColumnInfo(name = "stock_source_type")
    val stockSourceType: String,

    val guid: String = UUID.randomUUID().toString(),

    val time: Long = Calendar.getInstance(Locale.TAIWAN).timeInMillis,
)
