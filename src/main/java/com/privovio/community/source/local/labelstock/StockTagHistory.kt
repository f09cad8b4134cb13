/*
 * Room row for the stocktaghistorys table, one per key, storing a stock tag with a millisecond
 * timestamp.
 */
package com.privovio.community.source.local.labelstock

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.privovio.community.variable.forum.post.head.StockTag

@Entity(tableName = "stocktaghistorys")
internal data class StockTagHistory(
    @PrimaryKey val key: String,
    val name: String,
    val bullBear: Int,
    val timeMillis: Long,
) {

    /**
     * Drops timeMillis and maps the stored bullBear int through BullBear.getType.
     */
    fun toTag(): StockTag {
        return StockTag(key, name, StockTag.BullBear.getType(bullBear))
    }

}
