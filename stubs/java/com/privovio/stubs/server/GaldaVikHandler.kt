/*
 * Part of the replacement server (see ReplacementServer): posting to the forum, replies, likes,
 * popular stocks and stock-tendency asks (GaldaVikService's paths).
 */
package com.privovio.stubs.server

import com.google.gson.JsonObject

class GaldaVikHandler(private val data: ServerData) : Handler {
    override val service = "galdavik"

    /** Advice the members sent about the app. */
    val advice = mutableListOf<Pair<Long, String>>()

    override fun handle(call: ServerCall): Reply {
        val forum = data.forum
        fun id() = call.segments[1].toLong()
        fun today() = System.currentTimeMillis() / 86_400_000
        return when {
            call.route == "POST Article" -> {
                val member = call.requireMember()
                val body = call.json as JsonObject
                val append = body.getAsJsonObject("Append")
                val club = body.get("Club")?.takeIf { it.isJsonObject }?.asJsonObject
                val commKey = append?.get("CommKey")?.takeIf { !it.isJsonNull }?.asString
                val tags = append?.get("StockTag")?.takeIf { it.isJsonArray }?.asJsonArray?.map {
                    val tag = it.asJsonObject
                    tag.get("StockTag").asString to when (tag.get("StockTagType")?.asString) { "Bull" -> 1; "Bear" -> -1; else -> 0 }
                }.orEmpty() + listOfNotNull(commKey?.let { it to 0 })
                // Posted into the club that Club names; UseClubToPost only says under whose name.
                val channel = club?.get("ClubChannelId")?.takeIf { !it.isJsonNull }?.asLong ?: member.channelId
                val article = forum.post(member, call.field("Text").orEmpty(), channel, tags.distinctBy { it.first },
                    image = call.field("Image"), parentId = call.field("ParentArticleId")?.toLong())
                json(mapOf("ArticleId" to article.id, "IsSuccess" to true))
            }
            call.route == "POST Advice" -> {
                advice += call.requireMember().pk to call.require("Content")
                json(mapOf("ArticleId" to advice.size))
            }
            call.route.matches(Regex("GET Article/\\d+")) -> {
                val article = forum.article(id()).also { it.clickCount++ }
                val item = forum.listItem(article, call.member)
                json(mapOf("LikeCount" to item["LikeCount"], "ReplyCount" to item["ReplyCount"], "IsLiked" to item["IsLiked"],
                    "IsCollected" to item["IsCollected"], "ReplyList" to forum.replies(article.id).map { forum.replyItem(it, call.member) }))
            }
            call.route.matches(Regex("GET Article/\\d+/Replies")) ->
                json(mapOf("Articles" to forum.replies(forum.article(id()).id).map { forum.replyItem(it, call.member) }))
            call.route.matches(Regex("POST Article/\\d+/Reply")) -> {
                val parent = forum.article(id())
                val reply = forum.post(call.requireMember(), call.field("Text").orEmpty(), parent.channelId, emptyList(),
                    image = call.field("Image"), parentId = parent.id)
                json(mapOf("IsSuccess" to true, "NewArticleId" to reply.id, "ResponseCode" to 1))
            }
            call.route.matches(Regex("POST Article/\\d+/Like")) -> {
                val likes = forum.article(id()).likes
                val pk = call.requireMember().pk
                if (!likes.add(pk)) likes.remove(pk)
                json(mapOf("IsSuccess" to true))
            }
            call.route == "GET RepliedArticleIds" -> {
                val ids = call.query("articleIds").orEmpty().split(',').mapNotNull { it.toLongOrNull() }
                json(mapOf("RepliedArticle" to ids.filter { id -> forum.replies(id).any { it.author.pk == 1002L } }))
            }
            call.route == "GET PopularStocks" -> {
                val market = if (call.query("marketType") == "1") "US" else "TW"
                val ranked = data.stocks.filter { it.market == market }
                    .sortedByDescending { stock -> forum.topLevel().count { a -> a.stockTags.any { it.first == stock.commKey } } }
                    .take(call.query("count")?.toInt() ?: 10)
                json(mapOf("Stocks" to ranked.mapIndexed { index, stock ->
                    mapOf("Key" to stock.commKey, "Name" to stock.name, "Ranking" to index + 1)
                }, "UpdatedInSeconds" to 300))
            }
            call.route.matches(Regex("POST AskStockTendency/\\w+")) -> {
                val asked = forum.tendencyAsks.getOrPut(data.stock(call.segments[1]).commKey to today()) { mutableSetOf() }
                json(mapOf("IsSuccess" to asked.add(call.requireMember().pk)))
            }
            call.route.matches(Regex("GET AskStockTendency/\\w+/Amount")) ->
                json(mapOf("Amount" to (forum.tendencyAsks[call.segments[1] to today()]?.size ?: 0)))
            call.route.matches(Regex("GET AskStockTendency/\\w+/Today")) ->
                json(mapOf("IsAsked" to (call.requireMember().pk in forum.tendencyAsks[call.segments[1] to today()].orEmpty())))
            else -> notFound(call)
        }
    }
}
