/*
 * Part of the replacement server (see ReplacementServer): one request, read for the handlers,
 * and the answers they give.
 */
package com.privovio.stubs.server

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import okhttp3.HttpUrl.Companion.toHttpUrl

val serverGson = Gson()

/**
 * A refusal: HTTP [status] with the servers' error body {"error":{"Code":..,"Message":..}}.
 */
class ServerError(val status: Int, val code: Int, override val message: String) : Exception(message) {
    fun toReply() = Reply(status, serverGson.toJson(mapOf("error" to mapOf("Code" to code, "Message" to message))))
}

/**
 * An answer: HTTP [status] and a JSON [body] (none for 204), or the [bytes] of another [type].
 */
class Reply(
    val status: Int,
    val body: String?,
    private val type: String = "application/json; charset=utf-8",
    private val bytes: ByteArray? = body?.toByteArray()
) {
    fun send(exchange: HttpExchange) {
        if (bytes != null) exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes?.size?.toLong()?.takeIf { it > 0 } ?: -1)
        bytes?.let { exchange.responseBody.write(it) }
        exchange.close()
    }
}

class ServerCall(exchange: HttpExchange, private val data: ServerData) {
    val method: String = exchange.requestMethod
    private val url = "http://127.0.0.1${exchange.requestURI.rawPath}${exchange.requestURI.rawQuery?.let { "?$it" }.orEmpty()}".toHttpUrl()
    private val headers = exchange.requestHeaders
    /** The body as sent (a multipart upload's files byte for byte), and as text. */
    val bytes: ByteArray = exchange.requestBody.readBytes()
    val body: String = bytes.toString(Charsets.UTF_8)

    /** The path's segments after "/<service>/api/". */
    val segments: List<String> = url.pathSegments.drop(2).filter { it.isNotEmpty() }
    val service: String = url.pathSegments.firstOrNull().orEmpty()

    /** "METHOD a/b/c" of the segments, for a handler's when. */
    val route: String = "$method ${segments.joinToString("/")}"

    fun query(name: String): String? = url.queryParameter(name)

    fun header(name: String): String? = headers.getFirst(name)

    val json: JsonElement by lazy {
        runCatching { JsonParser.parseString(body) }.getOrNull() ?: JsonObject()
    }

    fun field(name: String): String? =
        (json as? JsonObject)?.get(name)?.takeIf { !it.isJsonNull }?.let {
            if (it.isJsonPrimitive) it.asString else it.toString()
        } ?: form[name]

    fun require(name: String): String =
        field(name) ?: query(name) ?: throw ServerError(400, 9001, "Missing $name")

    private val form: Map<String, String> by lazy {
        if (header("Content-Type")?.startsWith("application/x-www-form-urlencoded") != true) {
            emptyMap()
        } else {
            "http://x/?$body".toHttpUrl().let { u -> u.queryParameterNames.associateWith { u.queryParameter(it).orEmpty() } }
        }
    }

    /** The member that the bearer token names, or null. */
    val member: Member? by lazy {
        header("Authorization")?.removePrefix("Bearer ")?.let { data.memberOfAccessToken(it) }
    }

    /** The member of the bearer token; 401 when there is none or it is no longer valid. */
    fun requireMember(): Member = member ?: throw ServerError(401, 401, "Unauthorized")
}

fun json(value: Any?) = Reply(200, serverGson.toJson(value))

fun noContent() = Reply(204, null)

fun notFound(call: ServerCall): Nothing = throw ServerError(404, 404, "No route ${call.route}")
