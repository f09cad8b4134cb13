/*
 * Part of the replacement server (see ReplacementServer): forum lists and article management
 * (OceanService's paths). The club channel's owner is the writer member (1002).
 */
package com.privovio.stubs.server

class OceanHandler(private val data: ServerData) : Handler {
    override val service = "ocean"

    /** Clubs each member has joined: everyone joins the data set's club at sign-up. */
    private fun hasJoined(member: Member, channelId: Long) = channelId == Forum.CLUB_CHANNEL && !member.isGuest

    override fun handle(call: ServerCall): Reply {
        val forum = data.forum
        val viewer = call.member
        fun page(list: List<ForumArticle>) = json(mapOf("Articles" to list.map { forum.listItem(it, viewer) }))
        fun count(name: String) = call.query(name)?.toInt() ?: 20
        fun codes() = call.query("stockCodes").orEmpty().split(',').filter { it.isNotBlank() }.toSet()
        fun older(list: List<ForumArticle>, id: Long) = if (id > 0) list.filter { it.id < id } else list
        return when {
            call.route == "GET Channel/LatestArticles" -> {
                val channels = call.query("channels").orEmpty().split(',').mapNotNull { it.toLongOrNull() }.toSet()
                page(older(forum.topLevel().filter { it.channelId in channels }, call.require("index").toLong()).take(count("limit")))
            }
            call.route == "GET Stock/LatestArticles" ->
                page(older(forum.stockArticles(codes(), call.require("filterType")), call.require("uniqueId").toLong()).take(count("fetchCount")))
            call.route == "GET Stock/PopularArticles" ->
                page(forum.stockArticles(codes(), call.require("filterType")).sortedByDescending { it.likes.size }
                    .drop(call.require("skipCount").toInt()).take(count("fetchCount")))
            call.route.matches(Regex("GET Channel/\\d+/Joined")) ->
                json(mapOf("IsJoin" to hasJoined(call.requireMember(), call.segments[1].toLong())))
            call.route.matches(Regex("GET Channel/\\d+/Managers")) -> json(mapOf(
                "Creator" to forum.channelOf(data.member(1002)),
                "Managers" to listOf(forum.channelOf(data.member(1001)))
            ))
            call.route.matches(Regex("DELETE Article/\\d+")) -> {
                val article = forum.article(call.segments[1].toLong())
                val member = call.requireMember()
                if (article.author.pk != member.pk && member.pk != 1002L) throw ServerError(403, 403, "Not the author")
                forum.articles.removeAll { it.id == article.id || it.parentId == article.id }
                json(mapOf("IsSuccess" to true))
            }
            call.route.matches(Regex("POST Article/\\d+/Impeach")) -> {
                forum.article(call.segments[1].toLong()).impeachments[call.requireMember().pk] = call.require("reason")
                json(mapOf("IsSuccess" to true))
            }
            call.route.matches(Regex("PUT Article/\\d+/Collect")) -> {
                val collectors = forum.article(call.segments[1].toLong()).collectors
                val pk = call.requireMember().pk
                if (call.require("isCollect").toBoolean()) collectors += pk else collectors -= pk
                json(mapOf("IsSuccess" to true))
            }
            call.route == "GET CreateArticleWhiteList" -> json(mapOf("IsInWhiteList" to (call.requireMember().pk == 1002L)))
            else -> notFound(call)
        }
    }
}
