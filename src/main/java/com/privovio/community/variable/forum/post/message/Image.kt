/*
 * Builds a single parcelable image from the content image of an article or a reply. Both overloads
 * use the same URL for the full image and the thumbnail, and they leave the local file and
 * thumbnail paths null.
 */
package com.privovio.community.variable.forum.post.message

import android.net.Uri
import android.os.Parcelable
import com.privovio.backend2.galdavik.service.api.common.Reply
import com.privovio.backend2.ocean.service.api.variable.Article
import kotlinx.android.parcel.Parcelize

/**
 * 圖片
 *
 * @property imageUrl String 圖片路徑
 */
@Parcelize
data class Image(
    val imageUrl: String?,
    val thumbnailImageUrl: String?,
    val filePath: Uri? = null,
    val thumbnailPath: Uri? = null
): Parcelable {
    class Builder {
        /**
         * Returns null when the article is null or its content image is null or blank, for example
         * "  ", so a null result means there is no image.
         */
        fun build(article: Article?): Image? {
            return article?.contentImage?.takeIf {
                it.isNotBlank()
            }?.let {
                Image(
                    imageUrl = article.contentImage,
                    thumbnailImageUrl = article.contentImage
                )
            }
        }

        fun build(reply: Reply?): Image? {
            return reply?.contentImage?.takeIf {
                it.isNotBlank()
            }?.let {
                Image(
                    imageUrl = reply.contentImage,
                    thumbnailImageUrl = reply.contentImage
                )
            }
        }
    }
}
