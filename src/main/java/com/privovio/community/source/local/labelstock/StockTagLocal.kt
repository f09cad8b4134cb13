/*
 * Room row for the stocktags table, one per key; toTag rebuilds a StockTag, mapping the stored
 * bullBear int through BullBear.getType.
 */
package com.privovio.community.source.local.labelstock

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.privovio.community.variable.forum.post.head.StockTag

@Entity(tableName = "stocktags")
internal data class StockTagLocal(
    @PrimaryKey val key: String,
    val name: String,
    val bullBear: Int,
) {

    fun toTag(): StockTag {
        return StockTag(key, name, StockTag.BullBear.getType(bullBear))
    }

}
