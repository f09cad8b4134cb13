/*
 * Part of the replacement server (see ReplacementServer): the forum's articles and replies, which
 * the ocean (lists, management) and galdavik (posting) handlers share.
 */
package com.privovio.stubs.server

class ForumArticle(
    val id: Long,
    val author: Member,
    val text: String,
    val createTime: Long,
    /** The club channel it was posted in, or the author's own channel. */
    val channelId: Long,
    /** Stock codes tagged, each with 1 bull, -1 bear or 0. */
    val stockTags: List<Pair<String, Int>>,
    val kind: String = "DISCUSS",
    val title: String? = null,
    val sourceUrl: String? = null,
    val image: String? = null,
    val parentId: Long? = null
) {
    val likes = mutableSetOf<Long>()
    val collectors = mutableSetOf<Long>()
    val impeachments = mutableMapOf<Long, String>()
    var clickCount = 0
}

class Forum(private val data: ServerData) {
    val articles = mutableListOf<ForumArticle>()
    private var nextId = 1L

    /** Members who asked about a stock's tendency, by stock and day. */
    val tendencyAsks = mutableMapOf<Pair<String, Long>, MutableSet<Long>>()

    init {
        val writer = data.member(1002)
        val day = 24 * 3600L
        val start = 1_700_000_000L
        post(writer, "台積電法說會後，大家怎麼看？", CLUB_CHANNEL, listOf("2330" to 1), time = start)
        post(writer, "鴻海今天量縮整理", CLUB_CHANNEL, listOf("2317" to 0), time = start + day)
        post(data.member(1001), "聯發科還能追嗎", data.member(1001).channelId, listOf("2454" to 1), time = start + 2 * day)
        data.stocks.filter { it.market == "TW" }.forEachIndexed { index, stock ->
            post(writer, "${stock.name}公布月營收", writer.channelId, listOf(stock.commKey to 0), kind = "NEWS",
                title = "${stock.name}月營收創新高", sourceUrl = "https://www.news.example/${stock.commKey}", time = start + index * day)
        }
    }

    fun post(
        author: Member, text: String, channelId: Long, tags: List<Pair<String, Int>>, kind: String = "DISCUSS",
        title: String? = null, sourceUrl: String? = null, image: String? = null, parentId: Long? = null,
        time: Long = System.currentTimeMillis() / 1000
    ): ForumArticle {
        if (text.isBlank() && image == null) throw ServerError(400, 9001, "Article is empty")
        tags.forEach { data.stock(it.first) }
        return ForumArticle(nextId++, author, text, time, channelId, tags, kind, title, sourceUrl, image, parentId)
            .also { articles += it }
    }

    fun article(id: Long): ForumArticle =
        articles.firstOrNull { it.id == id } ?: throw ServerError(400, 404, "No article $id")

    fun replies(id: Long) = articles.filter { it.parentId == id }.sortedBy { it.id }

    /** Top-level articles, newest first. */
    fun topLevel() = articles.filter { it.parentId == null }.sortedByDescending { it.id }

    fun stockArticles(codes: Set<String>, kind: String) =
        topLevel().filter { it.kind == kind && it.stockTags.any { tag -> tag.first in codes } }

    /** The article as the lists give it, seen by [viewer]. */
    fun listItem(article: ForumArticle, viewer: Member?): Map<String, Any?> = mapOf(
        "ArticleId" to article.id,
        "CreateTime" to article.createTime,
        "Title" to article.title,
        "Content" to article.text,
        "ContentImage" to article.image,
        "SourceUrl" to article.sourceUrl,
        "ClickCount" to article.clickCount,
        "LikeCount" to article.likes.size,
        "ReplyCount" to replies(article.id).size,
        "IsLiked" to (viewer?.pk in article.likes),
        "IsCollected" to (viewer?.pk in article.collectors),
        "AuthorInfo" to channelOf(article.author),
        "StockTags" to article.stockTags.map { (key, view) ->
            mapOf("CommKey" to key, "CommName" to data.stock(key).name,
                "BullBear" to when (view) { 1 -> "Bull"; -1 -> "Bear"; else -> "None" })
        }
    )

    /** A reply as the detail pages give it. */
    fun replyItem(reply: ForumArticle, viewer: Member?): Map<String, Any?> = mapOf(
        "ArticleId" to reply.id,
        "CreateTime" to reply.createTime,
        "AuthorChannelId" to reply.author.channelId,
        "AuthorName" to reply.author.nickName,
        "AuthorImage" to "",
        "Content" to reply.text,
        "ContentImage" to reply.image,
        "LikeCount" to reply.likes.size,
        "ReplyCount" to replies(reply.id).size,
        "IsLiked" to (viewer?.pk in reply.likes)
    )

    fun channelOf(member: Member) =
        mapOf("ChannelId" to member.channelId, "ChannelName" to member.nickName, "Image" to "")

    companion object {
        /** The community's club channel of the data set. */
        const val CLUB_CHANNEL = 4725632L
    }
}
