/*
 * Part of the replacement server (see ReplacementServer): writings (notes) by tag
 * (NotesService's paths), newest first, paged by the last note id shown.
 */
package com.privovio.stubs.server

class NotesHandler(private val data: ServerData) : Handler {
    override val service = "notes"

    class Note(val id: Long, val title: String, val tags: Set<String>, val price: Int, val createTime: Long) {
        var viewCount = 0
    }

    private val notes = listOf(
        Note(301, "台積電法說會重點整理", setOf("66957"), 0, 1_700_000_000_000),
        Note(302, "高股息ETF怎麼挑", setOf("60539"), 99, 1_700_100_000_000),
        Note(303, "聯發科新品週期", setOf("66957", "6125"), 0, 1_700_200_000_000),
        Note(304, "美股科技股展望", setOf("9999"), 49, 1_700_300_000_000),
    )

    override fun handle(call: ServerCall): Reply = when (call.route) {
        "GET NotesByTags" -> {
            val before = call.require("targetGroup").toLong()
            val tags = call.query("tags").orEmpty().split(',').filter { it.isNotBlank() }.toSet()
            val count = call.query("beginIndex")?.toInt() ?: PAGE
            json(notes.filter { (before == 0L || it.id < before) && (tags.isEmpty() || it.tags.any(tags::contains)) }
                .sortedByDescending { it.id }
                .take(count)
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
