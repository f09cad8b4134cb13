/*
 * Part of the replacement server (see ReplacementServer): the media SDK's host app.privobex.net,
 * i.e. the application service (the SDK's AppApiEndpoint), which trades a registered application
 * id for the application key that the SDK's requests then carry as X-App-Token, and the media
 * service (CMS) with its live broadcasts. A broadcast's stream is a small live HLS playlist that
 * this server serves itself (no segments yet: the player waits for the first one).
 */
package com.privovio.stubs.server

/** The application ids that the service knows. */
val privobexApps = setOf("dalbetix")

/** The key of a registered application. */
fun privobexAppKey(appId: String): String = "pk-" + md5("privobex:$appId")

/** The application whose key the request carries as X-App-Token; 401 when none. */
fun ServerCall.requirePrivobexApp(): String =
    privobexApps.firstOrNull { privobexAppKey(it) == header("X-App-Token") }
        ?: throw ServerError(401, 401, "Unknown application key")

/** A live broadcast of the media service; status is "live", "upcoming" or "ended". */
class PrivobexBroadcast(val id: String, val title: String, val status: String, val startTime: Long) {
    /** [host] is the "127.0.0.1:port" the request came to, where the stream is served too. */
    fun toJson(host: String?) = mapOf(
        "id" to id, "title" to title, "status" to status, "dvr_enabled" to false, "available" to true,
        "started_at" to java.time.Instant.ofEpochMilli(startTime).toString().takeIf { status != "upcoming" },
        "start_time" to java.time.Instant.ofEpochMilli(startTime).toString(),
        "stream_url" to "http://$host/app.privobex.net/api/v1/lives/$id/index.m3u8",
        "cover_url" to "https://cdn.privobex.example/live/$id/cover.jpg"
    )
}

/** The live media playlist of a broadcast, before its first segment. */
const val privobexLivePlaylist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n"

val privobexBroadcasts = listOf(
    PrivobexBroadcast("4BY7RaV3", "盤前直播：今日焦點", "live", 1_700_000_000_000),
    PrivobexBroadcast("7QmX2c9D", "盤後檢討", "upcoming", 1_700_050_000_000),
    PrivobexBroadcast("1ZkP0aLe", "週末投資講座", "ended", 1_699_900_000_000),
)

class PrivobexAppHandler(private val data: ServerData) : Handler {
    override val service = "app.privobex.net"

    override fun handle(call: ServerCall): Reply {
        val path = call.segments
        return when {
            call.method == "GET" && path.size == 3 && path[0] == "v1" && path[1] == "apps" -> {
                val appId = path[2]
                if (appId !in privobexApps) throw ServerError(404, 404, "No application $appId")
                json(mapOf("id" to appId, "key" to privobexAppKey(appId)))
            }
            call.method == "GET" && path.size in 3..4 && path[0] == "v1" && path[1] == "lives" -> {
                val broadcast = privobexBroadcasts.firstOrNull { it.id == path[2] } ?: throw ServerError(404, 404, "No live ${path[2]}")
                when (path.getOrNull(3)) {
                    // the stream, fetched by the player, which carries no application key
                    "index.m3u8" -> Reply(200, privobexLivePlaylist)
                    // the broadcast for browsing, and for playing it
                    null, "playback" -> {
                        call.requirePrivobexApp()
                        json(broadcast.toJson(call.header("Host")))
                    }
                    else -> notFound(call)
                }
            }
            else -> notFound(call)
        }
    }
}
