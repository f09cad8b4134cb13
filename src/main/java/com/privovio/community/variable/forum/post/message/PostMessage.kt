/*
 * Assembles a post body from an article or a reply. The text is copied directly, while the image
 * and video are delegated to Image.Builder and Video.Builder. The type is derived from what was
 * found. hasExpanded is the only mutable field and is false on every built message.
 */
package com.privovio.community.variable.forum.post.message

import android.os.Parcelable
import com.privovio.backend2.galdavik.service.api.common.Reply
import com.privovio.backend2.ocean.service.api.variable.Article
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PostMessage(
    /** 文章本文 **/
    val text: String?,

    var hasExpanded: Boolean = false,

    /** 文章內屬於此文章的所有圖片 **/
    val images: List<Image>?,

    /** 在文章內屬於此文章的所有影片 **/
    val video: Video?
): Parcelable {

    /**
     * 文章的根據圖片、影片、文字的組成內容進行歸類的類別
     **/
    val type: Type
        get() {
            // Video takes priority over images, so a message with both a video and an image is
            // Video. A null or empty image list counts as Text.
            return if (video != null) {
                Type.Video
            } else if (images != null && images.isNotEmpty()) {
                Type.Images
            } else {
                Type.Text
            }
        }

    class Builder {

        /**
         * Both builders are created on first use and then reused by every build call on this
         * instance.
         */
        private val imageBuilder: Image.Builder by lazy {
            Image.Builder()
        }

        private val videoBuilder: Video.Builder by lazy {
            Video.Builder()
        }

        fun build(article: Article?): PostMessage? {
            return article?.let {
                PostMessage(
                    text = article.content,
                    images = imageBuilder.build(article)?.let {
                        listOf(it)
                    },
                    video = videoBuilder.build(article)
                )
            }
        }

        /**
         * A null reply gives null. Any other reply always produces a message, even when its
         * content, image and video are all missing.
         */
        fun build(reply: Reply?): PostMessage? {
            return reply?.let {
                PostMessage(
                    text = reply.content,
                    images = imageBuilder.build(reply)?.let {
                        listOf(it)
                    },
                    video = videoBuilder.build(reply)
                )
            }
        }
    }

    enum class Type {
        Text, Images, Video
    }

}
