/*
 * Holds a post being composed and makes it Parcelable, so it can be passed between Android
 * components.
 */
package com.privovio.community.variable.newpost

import android.os.Parcelable
import com.privovio.community.variable.forum.post.head.StockTag
import com.privovio.community.variable.forum.post.message.Image
import kotlinx.android.parcel.Parcelize

@Parcelize
open class NewPostNormal(
    val clubChannelId: Long,
    val content: String,
    val type: NewPostType = NewPostType.NORMAL,
    val mentionTags: List<StockTag>?,
    val images: List<Image>?,
    val isUseClubToPost: Boolean = false
): Parcelable {
    /**
     * Only the text is checked: whitespace-only content is not valid, and mention tags and images
     * are ignored.
     */
    fun isAvailablePost(): Boolean {
        return content.isNotBlank()
    }
}
