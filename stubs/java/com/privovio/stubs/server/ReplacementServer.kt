/*
 * Stand-in for the app's own servers (member, profile, custom group, forum, monitor, media, quote
 * data...), which can't be had here: one in-process HTTP server on 127.0.0.1 (the JDK's HTTP
 * server) that answers from the small data set in ServerData and the
 * requests it gets. Each service has its own handler file, picked by the path's first segment.
 */
package com.privovio.stubs.server

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

object ReplacementServer {
    private var server: HttpServer? = null

    /** The data of the running server (fresh at each start). */
    lateinit var data: ServerData
        private set

    /**
     * Starts the server on a free port of 127.0.0.1, with a fresh data set, and returns its base
     * URL ("http://127.0.0.1:<port>/"). A second call while it runs returns the same URL.
     */
    @JvmStatic
    @Synchronized
    fun start(): String {
        server?.let { return baseUrl(it) }
        data = ServerData()
        val handlers = handlersFor(data).associateBy { it.service }
        val httpServer = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
        httpServer.createContext("/") { exchange ->
            val reply = try {
                val call = ServerCall(exchange, data)
                synchronized(data) {
                    val handler = handlers[call.service]
                        ?: throw ServerError(404, 404, "No service ${call.service}")
                    handler.handle(call)
                }
            } catch (error: ServerError) {
                error.toReply()
            } catch (error: RuntimeException) {
                ServerError(400, 9001, error.toString()).toReply()
            }
            reply.send(exchange)
        }
        httpServer.start()
        server = httpServer
        return baseUrl(httpServer)
    }

    private fun baseUrl(server: HttpServer) = "http://127.0.0.1:${server.address.port}/"

    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    /** One handler a service; parts add theirs here. */
    private fun handlersFor(data: ServerData): List<Handler> = listOf(
        IdentityHandler(data),
        ProfileHandler(data),
        CommonHandler(data),
        CellphoneHandler(data),
        BillingHandler(data),
        TrialHandler(data),
        CustomGroupHandler(data),
        NotesHandler(data),
        NotificationHandler(data),
        Notification2Handler(data),
        MediaHandler(data),
        OceanHandler(data),
        GaldaVikHandler(data),
        RealTimeAfterMarketHandler(data),
        RalneBexHandler(data),
        PrivobexAppHandler(data),
        PrivobexLiveHandler(data),
        PrivobexLiveEventHandler(data),
        TalkHandler(data),
        AdditionInformationRevisitHandler(),
    )
}

/**
 * Answers the requests whose path starts with "/[service]/".
 */
interface Handler {
    val service: String
    fun handle(call: ServerCall): Reply
}
