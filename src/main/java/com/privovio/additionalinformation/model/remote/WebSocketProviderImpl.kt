package com.privovio.additionalinformation.model.remote

import app.subscription.websocket.DelayedConnectLambda
import app.subscription.websocket.DisconnectAction
import app.subscription.websocket.ProviderWrapper
import app.subscription.websocket.WebSocketStateConsumer
import com.privovio.additionalinformation.model.json.JsonParser
import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket

/**
 * Keeps one websocket open while anyone listens to [event]: connects on the first subscriber,
 * reconnects after a failure, and closes a while after the last subscriber leaves.
 */
class WebSocketProviderImpl(private val param: Param) : IWebSocketProvider {

    class Param(
        val webSocketFactory: WebSocket.Factory,
        val request: Request,
        val jsonParser: JsonParser,
        val listener: WebSocketListener,
        val operatorDispatcher: CoroutineDispatcher,
        val computationScheduler: Scheduler
    )

    /**
     * Forwards okhttp's callbacks as [WebSocketEvent]s to the provider that uses it.
     */
    open class WebSocketListener : okhttp3.WebSocketListener() {
        @Volatile
        internal var processor: FlowableProcessor<WebSocketEvent>? = null

        override fun onOpen(webSocket: WebSocket, response: Response) {
            processor?.onNext(WebSocketEvent.Open(webSocket))
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            processor?.onNext(WebSocketEvent.Message(webSocket, text))
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, reason)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            processor?.onNext(WebSocketEvent.Closed.Complete(webSocket))
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            processor?.onNext(WebSocketEvent.Closed.Failure(webSocket, t))
        }
    }

    override val processor: FlowableProcessor<WebSocketEvent> =
        PublishProcessor.create<WebSocketEvent>().toSerialized()

    /** Whoever listens to the websocket; the connection is kept while it has subscribers. */
    val subscriberHolder: FlowableProcessor<WebSocketEvent> get() = processor

    @Volatile
    var webSocket: WebSocket? = null

    @Volatile
    var reconnectCount = 0

    @Volatile
    override var state: IWebSocketProvider.ConnectState = IWebSocketProvider.ConnectState.CLOSE_COMPLETE

    @Volatile
    private var currentScope: CoroutineScope? = null

    init {
        param.listener.processor = processor
    }

    override val event: Flowable<WebSocketEvent> = processor
        .doOnNext(WebSocketStateConsumer(ProviderWrapper(this)))
        .doOnSubscribe { onSubscribe() }
        .doOnCancel(DisconnectAction(ProviderWrapper(this)))
        .observeOn(param.computationScheduler)
        .share()

    override val webSocketEvent: Flowable<WebSocketEvent> get() = event

    /** The scope of the current connection; a new one once the last was cancelled. */
    fun scope(): CoroutineScope = synchronized(this) {
        currentScope?.takeIf { it.isActive }
            ?: CoroutineScope(SupervisorJob() + param.operatorDispatcher).also { currentScope = it }
    }

    /** Connects once the subscriber has reached the processor. */
    fun onSubscribe() {
        scope().launch { DelayedConnectLambda(this@WebSocketProviderImpl).invoke() }
    }

    @Synchronized
    fun checkAndConnect() {
        if (webSocket == null) {
            webSocket = param.webSocketFactory.newWebSocket(param.request, param.listener)
        }
    }

    fun reconnect() {
        scope().launch {
            delay(RECONNECT_DELAY * reconnectCount)
            checkAndConnect()
        }
    }

    /** Closes the socket unless a subscriber came back meanwhile. */
    fun waitThenDisconnect() {
        scope().launch {
            delay(DISCONNECT_DELAY)
            if (!subscriberHolder.hasSubscribers()) disconnect()
        }
    }

    @Synchronized
    private fun disconnect() {
        webSocket?.close(NORMAL_CLOSURE, null)
        webSocket = null
    }

    private fun send(action: IAction): Boolean =
        webSocket?.send(action.getRequestString(param.jsonParser)) ?: false

    override fun subscribe(subscribeChannel: ISubscribeChannel, value: String): Boolean =
        send(Action.SubscribeData(subscribeChannel, value))

    override fun unsubscribe(providerId: Long): Boolean = send(Action.UnsubscribeData(providerId))

    override fun release() {
        currentScope?.cancel()
        disconnect()
    }

    companion object {
        const val NORMAL_CLOSURE = 1000
        const val RECONNECT_DELAY = 1000L
        const val DISCONNECT_DELAY = 1000L
    }
}
