package com.privovio.backend2.ocean.service.api.variable

/**
 * Which parts of each article a list request asks for; sent as the sum of the parts' bits.
 */
class ArticleNeedInfo {
    private val needs = mutableSetOf<NeedInfo>()

    fun add(info: NeedInfo) {
        needs += info
    }

    fun addArticleContentAppendInfo() = listOf(NeedInfo.Title, NeedInfo.StockTags, NeedInfo.SourceUrl).forEach(::add)

    fun addAuthorInfo() = add(NeedInfo.AuthorInfo)

    fun addArticleViewerInfo() = listOf(NeedInfo.IsLikedAndIsDisliked, NeedInfo.IsCollected).forEach(::add)

    fun addArticleInteractAppendInfo() =
        listOf(NeedInfo.LikeCount, NeedInfo.ReplyCount, NeedInfo.ClickCount, NeedInfo.ArticleFrom).forEach(::add)

    /** The bits of the parts asked for. */
    val value: Long
        get() = needs.fold(0L) { sum, info -> sum or info.bit }

    enum class NeedInfo(val bit: Long) {
        Title(1), StockTags(2), SourceUrl(4), AuthorInfo(8), IsLikedAndIsDisliked(16), IsCollected(32),
        LikeCount(64), ReplyCount(128), ClickCount(256), ArticleFrom(512)
    }
}
