/*
 * Part of the replacement server (see ReplacementServer): the media SDK's application service
 * (host app.privobex.net, the SDK's AppApiEndpoint), which trades a registered application id for
 * the application key that the SDK's requests then carry as X-App-Token.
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
            else -> notFound(call)
        }
    }
}
