/*
 * Part of the replacement server (see ReplacementServer): push tokens and push arrive/click
 * counts (NotificationService's paths).
 */
package com.privovio.stubs.server

class NotificationHandler(private val data: ServerData) : Handler {
    override val service = "notification"

    val memberTokens = mutableMapOf<Long, String>()
    val guestTokens = mutableSetOf<String>()
    /** Counts by push number: "Arrive" and "Click". */
    val counts = mutableMapOf<Pair<Long, String>, Int>()

    override fun handle(call: ServerCall): Reply = when {
        call.route.startsWith("POST Count/") -> {
            val key = call.require("pushSn").toLong() to call.segments[1]
            counts[key] = (counts[key] ?: 0) + 1
            noContent()
        }
        call.route == "POST PushToken/Member" -> noContent().also { memberTokens[call.requireMember().pk] = call.require("token") }
        call.route == "POST PushToken/Guest" -> noContent().also { guestTokens += call.require("token") }
        else -> notFound(call)
    }
}
