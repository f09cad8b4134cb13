/*
 * Part of the replacement server (see ReplacementServer): the media SDK's live event socket
 * (host live-event.privobex.net), a socket.io server over engine.io 4 long-polling. A client
 * connects with live_id and the application key in its query; on "join" every client of that
 * broadcast gets the broadcast's state ("live_events") and the number of joined viewers
 * ("live_stat" ccu).
 */
package com.privovio.stubs.server

import java.util.UUID

class PrivobexLiveEventHandler(private val data: ServerData) : Handler {
    override val service = "live-event.privobex.net"

    private class Session(val sid: String, val liveId: String) {
        val queue = ArrayList<String>()
        var joined = false
    }

    private val sessions = LinkedHashMap<String, Session>()

    override fun handle(call: ServerCall): Reply {
        if (call.segments.firstOrNull() != "socket.io" || call.query("EIO") != "4" || call.query("transport") != "polling") {
            throw ServerError(400, 3, "Bad request")
        }
        val sid = call.query("sid")
        if (sid == null) {
            if (privobexApps.none { privobexAppKey(it) == call.query("key") }) throw ServerError(401, 401, "Unknown application key")
            val liveId = call.query("live_id")?.takeIf { id -> privobexBroadcasts.any { it.id == id } }
                ?: throw ServerError(404, 404, "No live ${call.query("live_id")}")
            val session = Session(UUID.randomUUID().toString(), liveId)
            sessions[session.sid] = session
            // The handshake offers no upgrades, whereas an engine.io server with its default
            // transports would list websocket, so the client stays on polling. It announces
            // pingInterval and pingTimeout, but this handler never queues a ping packet and never
            // drops a session that stops polling. Engine.io, by contrast, pings every interval and
            // closes a session whose pong comes late.
            return Reply(200, "0" + serverGson.toJson(mapOf("sid" to session.sid, "upgrades" to emptyList<String>(),
                "pingInterval" to 25000, "pingTimeout" to 20000, "maxPayload" to 1_000_000)))
        }
        val session = sessions[sid] ?: throw ServerError(400, 1, "Session ID unknown")
        return when (call.method) {
            "POST" -> {
                call.body.split('\u001e').forEach { packet(session, it) }
                Reply(200, "ok")
            }
            "GET" -> {
                // a short wait instead of a long poll, which would hold the whole server
                if (session.queue.isEmpty()) Thread.sleep(50)
                val out = if (session.queue.isEmpty()) "6" else session.queue.joinToString("\u001e")
                session.queue.clear()
                Reply(200, out)
            }
            else -> notFound(call)
        }
    }

    private fun packet(session: Session, packet: String) {
        when {
            packet.startsWith("40") -> session.queue += "40" + serverGson.toJson(mapOf("sid" to session.sid))
            packet.startsWith("41") || packet == "1" -> {
                sessions.remove(session.sid)
                sendStats(session.liveId)
            }
            packet.startsWith("42") && packet.contains("\"join\"") -> {
                session.joined = true
                val broadcast = privobexBroadcasts.first { it.id == session.liveId }
                val state = when (broadcast.status) {
                    "live" -> mapOf("broadcastingState" to "live", "broadcastStartTime" to broadcast.startTime)
                    "upcoming" -> mapOf("broadcastingState" to "waitingForStream")
                    else -> mapOf("eventState" to "ended")
                }
                session.queue += "42" + serverGson.toJson(listOf("live_events", session.liveId, state))
                sendStats(session.liveId)
            }
        }
    }

    private fun sendStats(liveId: String) {
        val viewers = sessions.values.filter { it.liveId == liveId && it.joined }
        viewers.forEach {
            it.queue += "42" + serverGson.toJson(listOf("live_stat", liveId, mapOf("type" to "ccu", "value" to viewers.size)))
        }
    }
}
