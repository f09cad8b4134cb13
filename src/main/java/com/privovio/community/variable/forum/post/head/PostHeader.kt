/*
 * Builds a parcelable post header from an article by combining an Author with optional stock tags,
 * each made by its own lazily created builder.
 */
package com.privovio.community.variable.forum.post.head

import android.os.Parcelable
import com.privovio.backend2.ocean.service.api.variable.Article
import kotlinx.android.parcel.Parcelize

/**
 * 主題文章model單純提供head data
 */
@Parcelize
data class PostHeader(
    /**
     * 用戶資料
     */
    val author: Author,
    /**
     * 股票tag
     */
    val stockTags: List<StockTag>?
) : Parcelable {

    class Builder {
        private val authorBuilder by lazy { Author.Builder() }
        private val stockTagBuilder by lazy { StockTag.Builder() }
        fun build(article: Article?): PostHeader? {
            // A header cannot exist without an author, so a null or incomplete article ends the
            // build with null before any tags are built.
            val author = authorBuilder.build(article) ?: return null
            val stockTags = stockTagBuilder.build(article)
            return PostHeader(
                author = author,
                stockTags = stockTags
            )
        }
    }
}
