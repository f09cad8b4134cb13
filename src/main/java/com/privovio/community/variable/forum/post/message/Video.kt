/*
 * Builds a parcelable video from an article's content video URL or a reply's content video path.
 * Both overloads produce the same shape: no thumbnail and fixed dimensions of 100 by 100.
 */
package com.privovio.community.variable.forum.post.message

import android.os.Parcelable
import com.privovio.backend2.galdavik.service.api.common.Reply
import com.privovio.backend2.ocean.service.api.variable.Article
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Video(
    val videoUrl: String,
    val thumbnailImageUrl: String?,
    val width: Int,
    val height: Int
): Parcelable {

    class Builder {
        /**
         * Returns null when the article is null or its video URL is null or blank. Otherwise the
         * value is used as videoUrl unchanged.
         */
        fun build(article: Article?): Video? {
            return article?.contentVideoUrl?.takeIf {
                it.isNotBlank()
            }?.let {
                Video(
                    videoUrl = it,
                    thumbnailImageUrl = null,
                    width = 100,
                    height = 100
                )
            }
        }

        /**
         * This overload reads the reply's contentVideoPath field instead of a URL field, but it
         * applies the same blank check and stores the value in videoUrl.
         */
        fun build(reply: Reply?): Video? {
            return reply?.contentVideoPath?.takeIf {
                it.isNotBlank()
            }?.let {
                Video(
                    videoUrl = it,
                    thumbnailImageUrl = null,
                    width = 100,
                    height = 100
                )
            }
        }
    }
}
