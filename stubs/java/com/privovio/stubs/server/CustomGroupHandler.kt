/*
 * Part of the replacement server (see ReplacementServer): the members' custom groups
 * (watch-lists) (CustomGroupService's paths). A member starts with one group holding 2330.
 */
package com.privovio.stubs.server

import com.google.gson.JsonObject

class CustomGroupHandler(private val data: ServerData) : Handler {
    override val service = "customgroup"

    class Group(val docNo: Int, var docName: String, var items: List<String>)

    /** Each member's groups, in the member's order. */
    private val groups = mutableMapOf<Long, MutableList<Group>>()
    private var nextDocNo = 1

    private fun groupsOf(member: Member) =
        groups.getOrPut(member.pk) { mutableListOf(Group(nextDocNo++, "自選股1", listOf("2330"))) }

    override fun handle(call: ServerCall): Reply {
        val list = groupsOf(call.requireMember())
        fun group(): Group = list.firstOrNull { it.docNo == call.segments[1].toInt() }
            ?: throw ServerError(400, 404, "No group ${call.segments[1]}")
        return when {
            call.route == "GET GroupWithOrderAndList" -> json(mapOf("Group" to list.map {
                mapOf("DocNo" to it.docNo, "DocName" to it.docName, "ItemList" to it.items)
            }))
            call.route == "POST Group" -> {
                val name = call.require("DocName")
                if (name.isBlank()) throw ServerError(400, 9001, "Group name is empty")
                val group = Group(nextDocNo++, name, emptyList())
                list += group
                json(mapOf("DocNo" to group.docNo, "DocName" to group.docName))
            }
            call.route.matches(Regex("DELETE Group/\\d+")) -> success(list.remove(group()))
            call.route.matches(Regex("PUT Group/\\d+/Name")) -> success(true).also { group().docName = call.require("DocName") }
            call.route.matches(Regex("PUT Group/\\d+/List")) -> {
                val group = group()
                val items = (call.json as JsonObject).getAsJsonArray("ItemList").map { it.asString }
                items.forEach { data.stock(it) }
                group.items = items.distinct()
                call.field("DocName")?.let { group.docName = it }
                success(true)
            }
            call.route == "PUT GroupOrder" -> {
                val order = call.json.asJsonArray.map { it.asInt }
                if (order.sorted() != list.map { it.docNo }.sorted()) throw ServerError(400, 9001, "Order must name every group")
                list.sortBy { order.indexOf(it.docNo) }
                success(true)
            }
            else -> notFound(call)
        }
    }

    private fun success(done: Boolean) = json(mapOf("IsSuccess" to done))
}
