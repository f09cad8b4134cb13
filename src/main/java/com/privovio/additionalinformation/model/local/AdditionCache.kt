package com.privovio.additionalinformation.model.local

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One cached server row ([value] in channel column order) saved under [type] until [expiredTime].
 */
@Entity(tableName = "addition_cache", indices = [Index("type", "version")])
data class AdditionCache(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val type: String,
    val value: List<String>,
    val expiredTime: Long,
    val version: Int
)
