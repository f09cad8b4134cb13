/*
 * Stand-in for the app's own realtime data server (websocket subscriptions), which can't be had
 * here. It runs on 127.0.0.1 on okhttp's MockWebServer and pushes from the stocks of its
 * RealtimeMarket; the REST history of the same stocks is AdditionInformationRevisitHandler of the
 * replacement server.
 */
package com.privovio.stubs.realtime

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.net.InetAddress
import java.util.Timer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.concurrent.fixedRateTimer
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/**
 * Websocket frames: a client sends `{"action":"Subscribe","dataType",..."columns",...,
 * "logicParams"}` or `{"action":"Unsubscribe","providerId"}`; the server answers
 * `SubscribeChooseColumnsResult,<json>` / `UnsubscribeChooseColumnsResult,<json>` and then pushes
 * data rows `providerId,v1,v2,...` in the columns subscribed.
 */
class RealtimeServer(val market: RealtimeMarket = RealtimeMarket.shared) {

    private class Subscription(val socket: WebSocket, val dataType: String, val columns: List<String>, val value: String)

    private val server = MockWebServer()
    private val gson = Gson()
    private val nextProviderId = AtomicLong(1)
    private val subscriptions = ConcurrentHashMap<Long, Subscription>()
    private var timer: Timer? = null

    val webSocketUrl: String get() = "ws://127.0.0.1:${server.port}/"

    val httpUrl: String get() = "http://127.0.0.1:${server.port}/"

    private val listener = object : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) {
            val request = runCatching { gson.fromJson(text, JsonObject::class.java) }.getOrNull() ?: return
            when (request.get("action")?.asString) {
                "Subscribe" -> subscribe(webSocket, request)
                "Unsubscribe" -> unsubscribe(webSocket, request.get("providerId")?.asLong ?: -1L)
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, null)
            dropSocket(webSocket)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = dropSocket(webSocket)
    }

    /** Upgrades websocket requests; other requests get 404. */
    val dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse = when {
            request.getHeader("Upgrade").equals("websocket", ignoreCase = true) ->
                MockResponse().withWebSocketUpgrade(listener)
            else -> MockResponse().setResponseCode(404)
        }
    }

    fun start(): RealtimeServer {
        server.dispatcher = dispatcher
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return this
    }

    /** Moves the market and pushes every [periodMillis] until [shutdown]. */
    fun startTicking(periodMillis: Long): RealtimeServer {
        timer = fixedRateTimer("realtime-stand-in", true, periodMillis, periodMillis) { push() }
        return this
    }

    fun shutdown() {
        timer?.cancel()
        subscriptions.values.map { it.socket }.distinct().forEach { it.close(1001, null) }
        subscriptions.clear()
        server.shutdown()
    }

    /** Moves the prices and pushes the new StockCalculation rows to their subscribers. */
    fun push() {
        market.tick()
        subscriptions.forEach { (providerId, subscription) ->
            if (subscription.dataType != CALCULATION) return@forEach
            market.stocks.filter { subscription.value.isBlank() || subscription.value == it.commKey }
                .forEach { stock ->
                    val row = subscription.columns.map { market.value(stock, it).orEmpty() }
                    subscription.socket.send((listOf(providerId.toString()) + row).joinToString(","))
                }
        }
    }

    /** Sends a liquidation signal for [marketType] and [flowGroup] to its subscribers. */
    fun pushSignal(marketType: Int = 2, flowGroup: Int = -1) {
        subscriptions.filterValues { it.dataType == SIGNAL }.forEach { (providerId, subscription) ->
            subscription.socket.send("$providerId,$marketType,$flowGroup")
        }
    }

    /** How many channels are subscribed now. */
    val subscriptionCount: Int get() = subscriptions.size

    private fun subscribe(webSocket: WebSocket, request: JsonObject) {
        val dataType = request.get("dataType")?.asString.orEmpty()
        val columns = request.getAsJsonArray("columns")?.map { it.asString }.orEmpty()
        val value = request.get("logicParams")?.asString.orEmpty()
        val known = dataType == SIGNAL || RealtimeMarket.TYPES[dataType]?.containsAll(columns) == true
        val response = JsonObject().apply {
            addProperty("success", known)
            add("dataType", request.get("dataType"))
            add("providerType", request.get("providerType"))
            add("columns", request.get("columns"))
            add("keyNamePath", request.get("keyNamePath"))
            addProperty("logicParams", value)
        }
        if (known) {
            val providerId = nextProviderId.getAndIncrement()
            subscriptions[providerId] = Subscription(webSocket, dataType, columns, value)
            response.addProperty("providerId", providerId)
        }
        webSocket.send("SubscribeChooseColumnsResult," + gson.toJson(response))
    }

    private fun unsubscribe(webSocket: WebSocket, providerId: Long) {
        val removed = subscriptions[providerId]?.takeIf { it.socket == webSocket }
            ?.let { subscriptions.remove(providerId) } != null
        webSocket.send(
            "UnsubscribeChooseColumnsResult," +
                gson.toJson(mapOf("success" to removed, "providerId" to providerId))
        )
    }

    private fun dropSocket(webSocket: WebSocket) {
        subscriptions.entries.removeIf { it.value.socket == webSocket }
    }

    companion object {
        const val CALCULATION = "StockCalculation"
        const val SIGNAL = "ILiquidationSignal"
    }
}
