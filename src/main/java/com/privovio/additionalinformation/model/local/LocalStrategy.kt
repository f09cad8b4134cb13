package com.privovio.additionalinformation.model.local

import androidx.room.Entity
import java.util.Calendar

/**
 * When the cached rows saved under [type] expire.
 */
@Entity(tableName = "local_strategy", primaryKeys = ["type", "version"])
data class LocalStrategy(
    val type: String,
    val cacheExpiredTime: Calendar?,
    val version: Int
)
