/*
 * Part of the replacement server (see ReplacementServer): the streaming SDK's live event service
 * (host app.streaming.example, the SDK's StreamEndPoint). A member, named by the member_id claim
 * of the bearer JWT, creates live events, reads the ingest point of the ones it owns and ends
 * them; a member may have one event open at a time.
 */
package com.privovio.stubs.server

import com.google.gson.JsonParser
import java.util.Base64
import java.util.UUID

class PrivobexLiveHandler(private val data: ServerData) : Handler {
    override val service = "app.streaming.example"

    class Live(val id: String, val title: String?, val ownerId: String, val streamKey: String) {
        var status = "created"

        fun toJson(withIngest: Boolean) = mapOf(
            "id" to id, "title" to title, "owner" to mapOf("id" to ownerId), "status" to status,
            "stream_server_url" to if (withIngest) INGEST_URL else null,
            "stream_key" to if (withIngest) streamKey else null
        )
    }

    private val lives = LinkedHashMap<String, Live>()

    /** The member id in the bearer JWT's payload; 401 without one. */
    private fun ServerCall.requireLiveMember(): String {
        val jwt = header("Authorization")?.removePrefix("Bearer ") ?: throw ServerError(401, 401, "Unauthorized")
        return runCatching {
            val payload = String(Base64.getUrlDecoder().decode(jwt.split('.')[1].trimEnd('=')))
            JsonParser.parseString(payload).asJsonObject.get("member_id").asString
        }.getOrNull() ?: throw ServerError(401, 401, "Unauthorized")
    }

    override fun handle(call: ServerCall): Reply {
        call.requirePrivobexApp()
        val path = call.segments
        return when {
            call.method == "POST" && path == listOf("v1", "lives") -> {
                val member = call.requireLiveMember()
                lives.values.firstOrNull { it.ownerId == member && it.status != "ended" }?.let {
                    return Reply(422, serverGson.toJson(mapOf("error" to "Live event limit reached", "live_id" to it.id)))
                }
                val live = Live("live-" + (lives.size + 1), call.field("title"), member, "sk-" + UUID.randomUUID())
                lives[live.id] = live
                json(live.toJson(true))
            }
            path.size == 3 && path[0] == "v1" && path[1] == "lives" -> {
                val live = lives[path[2]] ?: throw ServerError(404, 404, "No live event ${path[2]}")
                val member = call.requireLiveMember()
                when (call.method) {
                    "GET" -> json(live.toJson(live.ownerId == member))
                    "PATCH" -> {
                        if (live.ownerId != member) throw ServerError(403, 403, "Not the owner")
                        call.field("status")?.let { live.status = it }
                        json(live.toJson(true))
                    }
                    else -> notFound(call)
                }
            }
            else -> notFound(call)
        }
    }

    companion object {
        /** The ingest base; the app's ingest setting points its host at the RTMP stand-in. */
        const val INGEST_URL = "rtmp://live.streaming.example/app"
    }
}
