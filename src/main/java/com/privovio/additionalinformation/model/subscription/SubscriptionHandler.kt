package com.privovio.additionalinformation.model.subscription

import android.util.Log
import app.subscription.handler.SubscriptionHandlerOwner
import app.subscription.handler.WebSocketEventConsumer
import com.privovio.additionalinformation.model.datamanager.BaseDataManager
import com.privovio.additionalinformation.model.remote.Api
import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.remote.IWebSocketProvider
import com.privovio.additionalinformation.model.remote.WebSocketEvent
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWeb
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The shared machinery of the handlers: the processors their events go through, the websocket
 * channels they subscribed, and the subscriptions they keep per data class.
 */
abstract class SubscriptionHandler(
    val webSocketProvider: IWebSocketProvider,
    val webImpl: AdditionalInformationRevisitWeb,
    val kClassToConfigurationMap: Map<KClass<*>, SubscriptionConfiguration>,
    val eventDataManagerMap: MutableMap<KClass<*>, BaseDataManager>,
    val operatorDispatcher: CoroutineDispatcher = Dispatchers.Default,
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : SubscriptionHandlerBase() {

    companion object {
        /** Logs every websocket message and handler event when set. */
        var IS_LOG_REALTIME = false

        const val SUBSCRIBER_CHECK_INTERVAL = 10L

        /** How long a cancelled flow is kept for a subscriber that comes back. */
        const val CANCEL_DELAY = 1000L
    }

    val ioScope = CoroutineScope(SupervisorJob() + ioDispatcher)

    private val operatorScope = CoroutineScope(SupervisorJob() + operatorDispatcher)

    /** The events handed out to subscribers. */
    val channelEventProcessor: FlowableProcessor<ChannelEvent> =
        PublishProcessor.create<ChannelEvent>().toSerialized()

    /** History fetched over REST or read from the cache. */
    val historyEventProcessor: FlowableProcessor<ChannelEvent> =
        PublishProcessor.create<ChannelEvent>().toSerialized()

    /** Real-time configurations whose channel is to be opened. */
    val realTimeSubscriptionProcessor: FlowableProcessor<SubscriptionConfiguration.RealTime> =
        PublishProcessor.create<SubscriptionConfiguration.RealTime>().toSerialized()

    val channelEvent: Flowable<ChannelEvent> get() = channelEventProcessor

    val historyChannelEvent: Flowable<ChannelEvent> @JvmName("historyChannelEventFlow") get() = historyEventProcessor

    override val outputFlow: Flowable<ChannelEvent> get() = channelEventProcessor

    val webSocketEvent: Flowable<WebSocketEvent> get() = webSocketProvider.webSocketEvent

    val historyEventMap = ConcurrentHashMap<EventFlowKey, Flowable<ChannelEvent>>()

    val handlerEventMap = ConcurrentHashMap<EventFlowKey, Flowable<ChannelEvent>>()

    /** The state of each websocket channel (and value) asked for. */
    val subscribeChannelMap = ConcurrentHashMap<SubscriptionKey, SubscribeChannel>()

    /** The values each configuration's channel was asked for, growing as callers add theirs. */
    val subscribeValuesMap = ConcurrentHashMap<SubscriptionConfiguration, Set<String>>()

    private val disposableMap = ConcurrentHashMap<Pair<KClass<*>, String>, Disposable>()

    private val delayJobMap = ConcurrentHashMap<Pair<KClass<*>, String>, Job>()

    init {
        // Re-subscribes the recorded channels when the socket opens and marks them unsubscribed
        // when it closes.
        webSocketEvent.subscribe(WebSocketEventConsumer(SubscriptionHandlerOwner(this)), { it.printStackTrace() })
    }

    fun getHistoryChannelEvent(): Flowable<ChannelEvent> = historyEventProcessor

    /**
     * Runs [block] once every one of [processors] has a subscriber, so that what it triggers
     * reaches them.
     */
    fun doAfterHasSubscribers(processors: Array<out FlowableProcessor<*>>, block: () -> Unit) {
        operatorScope.launch {
            while (processors.any { !it.hasSubscribers() }) {
                delay(SUBSCRIBER_CHECK_INTERVAL)
            }
            block()
        }
    }

    @JvmName("doAfterHasSubscribersOf")
    fun doAfterHasSubscribers(vararg processors: FlowableProcessor<*>, doOnTrigger: () -> Unit) =
        doAfterHasSubscribers(processors, doOnTrigger)

    fun addDisposable(disposable: Disposable, dataTypeKClass: KClass<*>, key: String = "") {
        disposableMap.put(dataTypeKClass to key, disposable)?.dispose()
    }

    fun addDisposable(dataTypeKClass: KClass<*>, disposable: Disposable) = addDisposable(disposable, dataTypeKClass)

    /**
     * Asks the socket for [key]'s channel and value: [SubscribeState.DoingSubscribe] when the
     * request went out, else [SubscribeState.Unsubscribe] for a later retry.
     */
    fun sendAndGetState(key: SubscriptionKey, param: IHistoryParam): SubscribeState =
        if (webSocketProvider.subscribe(key.base, key.value)) SubscribeState.DoingSubscribe(param.getParam(Api.WebSocket))
        else SubscribeState.Unsubscribe(param.getParam(Api.WebSocket))

    fun containsDisposable(dataTypeKClass: KClass<*>, key: String = ""): Boolean =
        disposableMap.containsKey(dataTypeKClass to key)

    fun removeDisposable(dataTypeKClass: KClass<*>, key: String = "") {
        disposableMap.remove(dataTypeKClass to key)?.dispose()
    }

    /** Runs [block] after [CANCEL_DELAY] unless [removeAndCancelDelayJob] comes first. */
    fun delayOnCancel(dataTypeKClass: KClass<*>, key: String = "", block: () -> Unit) {
        val job = operatorScope.launch {
            delay(CANCEL_DELAY)
            delayJobMap.remove(dataTypeKClass to key)
            block()
        }
        delayJobMap.put(dataTypeKClass to key, job)?.cancel()
    }

    fun removeAndCancelDelayJob(dataTypeKClass: KClass<*>, key: String = "") {
        delayJobMap.remove(dataTypeKClass to key)?.cancel()
    }

    /** The name cache rows and strategies of [kClass] are saved under. */
    fun getUnitName(kClass: KClass<*>, suffix: String): String = "${kClass.java.name}_$suffix"

    fun <T : Any> channelDebugLog(flowable: Flowable<T>, tag: String, message: (T) -> String): Flowable<T> =
        if (IS_LOG_REALTIME) flowable.doOnNext { Log.d(tag, message(it)) } else flowable

    @JvmName("channelDebugLogOf")
    fun <T : Any> Flowable<T>.channelDebugLog(tag: String, message: (T) -> String): Flowable<T> =
        channelDebugLog(this, tag, message)

    fun logOnSubscribe(dataType: String) {
        if (IS_LOG_REALTIME) Log.d("ChannelSubscribe", "subscribe $dataType ${toString().substringAfter("@")}")
    }

    /** Called after the socket closed and every channel was marked unsubscribed. */
    open fun onCancel() = Unit
}

/**
 * The data class an event is about: its kClass field where it has one, else its own class.
 */
/** The connection state read as a property, as the handlers read it. */
val IWebSocketProvider.ConnectState.isConnected: Boolean get() = isConnected()

val ChannelEvent.kClass: KClass<*>
    get() = when (this) {
        is ChannelEvent.Error -> kClass
        is ChannelEvent.Message.Output -> kClass
        is ChannelEvent.Message.History.Addition -> kClass
        is ChannelEvent.Message.History.RealTime -> kClass
        else -> this::class
    }
