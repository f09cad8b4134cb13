/*
 * Room row for the photopaths table that stores a path keyed by a millisecond timestamp, with the
 * column names kept as constants.
 */
package com.privovio.community.source.local.photo

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Calendar
import java.util.Locale

/**
 * timeMillis defaults to the current time and is the primary key, so two rows made in the same
 * millisecond share a key.
 */
@Entity(tableName = "photopaths")
internal data class PhotoPath(
    @ColumnInfo(name = COMMUNITY_COLUMNINFO_PATH_KEY)
    val path: String,
    @PrimaryKey
    @ColumnInfo(name = COMMUNITY_COLUMNINFO_TIMEMILLIS_KEY)
    val timeMillis: Long = Calendar.getInstance(Locale.TAIWAN).timeInMillis
) {
    /**
     * These constants name the path and timeMillis columns in the annotations above.
     */
    companion object {
        internal const val COMMUNITY_COLUMNINFO_PATH_KEY = "path"
        const val COMMUNITY_COLUMNINFO_TIMEMILLIS_KEY = "timeMillis"
    }
}
