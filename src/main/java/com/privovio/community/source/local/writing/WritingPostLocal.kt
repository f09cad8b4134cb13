/*
 * Maps writing posts between the domain WritingPost model and a Room row in the writingposts
 * table. toPost rebuilds a Calendar from the stored epoch millis, and Builder.build reduces a
 * post's Calendar back to millis. Neither direction carries tags or blogId, so rows made by build
 * always hold the declared defaults.
 */
package com.privovio.community.source.local.writing

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.privovio.community.variable.writing.WritingPost
import java.util.Calendar
import java.util.Locale

@Entity(tableName = "writingposts")
data class WritingPostLocal(
    @PrimaryKey val id: Long,
    val title: String,
    val imageUrl: String,
    val createTime: Long,
    val price: Int,
    val viewCount: Int,
    val coAuthorName: String,
    val tags: String = "58836",
    val blogId: String = "22814"
) {

    /**
     * 轉換成 [WritingPost]
     */
    fun toPost(): WritingPost {
        // Only the instant comes from the row; the Taiwan locale and the device's default time
        // zone are applied fresh on every call.
        val calendar = Calendar.getInstance(Locale.TAIWAN).apply {
            timeInMillis = createTime
        }
        return WritingPost(
            id = id,
            title = title,
            imageUrl = imageUrl,
            createTime = calendar,
            price = price,
            viewCount = viewCount,
            coAuthorName = coAuthorName,
        )
    }

    class Builder {
        /**
         * 轉換成 [WritingPostLocal]
         */
        fun build(post: WritingPost): WritingPostLocal? {
            // Only the Calendar's epoch millis is kept, so its time zone and locale are lost on
            // the round trip.
            return WritingPostLocal(
                id = post.id,
                title = post.title,
                imageUrl = post.imageUrl,
                createTime = post.createTime.timeInMillis,
                price = post.price,
                viewCount = post.viewCount,
                coAuthorName = post.coAuthorName
            )
        }
    }
}
