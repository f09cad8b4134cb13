/*
 * Part of the replacement server (see ReplacementServer): writings (notes) by group and tag
 * (NotesService's paths).
 */
package com.privovio.stubs.server

class NotesHandler(private val data: ServerData) : Handler {
    override val service = "notes"

    class Note(val id: Long, val group: Long, val title: String, val tags: Set<String>, val price: Int, val createTime: Long) {
        var viewCount = 0
    }

    private val notes = listOf(
        Note(301, 1, "台積電法說會重點整理", setOf("2330", "半導體"), 0, 1_700_000_000_000),
        Note(302, 1, "高股息ETF怎麼挑", setOf("0050", "ETF"), 99, 1_700_100_000_000),
        Note(303, 1, "聯發科新品週期", setOf("2454", "半導體"), 0, 1_700_200_000_000),
        Note(304, 2, "美股科技股展望", setOf("AAPL", "TSLA"), 49, 1_700_300_000_000),
    )

    override fun handle(call: ServerCall): Reply = when (call.route) {
        "GET NotesByTags" -> {
            val group = call.require("targetGroup").toLong()
            val tags = call.query("tags").orEmpty().split(',').filter { it.isNotBlank() }.toSet()
            val begin = call.query("beginIndex")?.toInt() ?: 0
            json(notes.filter { it.group == group && (tags.isEmpty() || it.tags.any(tags::contains)) }
                .sortedByDescending { it.createTime }
                .drop(begin).take(PAGE)
                .map {
                    mapOf("NoteId" to it.id, "Title" to it.title, "Image" to "https://www.notes-site.example/img/${it.id}.png",
                        "CreateTime" to it.createTime, "Price" to it.price, "ViewCount" to it.viewCount,
                        "CoAuthorName" to data.member(1002).nickName)
                })
        }
        else -> notFound(call)
    }

    companion object {
        const val PAGE = 20
    }
}
