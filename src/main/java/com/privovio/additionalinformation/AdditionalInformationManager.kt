/*
 * Builds a manager that serves, per information class, Flowable streams mixing WebSocket real-time
 * events with REST and cached data. The nested Builder gathers optional transports, dispatchers,
 * data manager factories and reference converters, fills gaps with defaults, adds a bearer
 * Authorization header to the socket request, and passes a ManagerConfiguration to a generated
 * "_Impl" subclass through init. init has to run before any other member, since it assigns the
 * lateinit fields, picks one data manager factory per configured class and starts watching socket
 * close events. getChannelEvent groups requested classes by their Recover/DealWith key, subscribes
 * socket consumers and handler outputs at most once per manager, and merges the handler channels.
 * One Room cache database lives in the companion and is shared by every instance.
 */
package com.privovio.additionalinformation

import android.content.Context
import androidx.annotation.CallSuper
import androidx.room.Room
import app.subscription.SubscriptionEventConsumer
import com.privovio.additionalinformation.ext.getAllClasses
import com.privovio.additionalinformation.model.datamanager.BaseDataManager
import com.privovio.additionalinformation.model.datamanager.ComparableDataManagerFactory
import com.privovio.additionalinformation.model.datamanager.DoNothingReferenceConverter
import com.privovio.additionalinformation.model.datamanager.MultipleDataManager
import com.privovio.additionalinformation.model.datamanager.NonCacheDataManagerFactory
import com.privovio.additionalinformation.model.datamanager.ReferenceConverter
import com.privovio.additionalinformation.model.json.GsonParser
import com.privovio.additionalinformation.model.json.JsonParser
import com.privovio.additionalinformation.model.local.CacheDatabase
import com.privovio.additionalinformation.model.local.migrate.CacheMigrate1To2
import com.privovio.additionalinformation.model.local.migrate.CacheMigrate2To3
import com.privovio.additionalinformation.model.local.migrate.CacheMigrate3To4
import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.remote.ISubscribeChannel
import com.privovio.additionalinformation.model.remote.IWebSocketProvider
import com.privovio.additionalinformation.model.remote.UpdateParam
import com.privovio.additionalinformation.model.remote.WebSocketEvent
import com.privovio.additionalinformation.model.remote.WebSocketProviderImpl
import com.privovio.additionalinformation.model.subscription.ReferenceReceiver
import com.privovio.additionalinformation.model.subscription.SubscriberInfo
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.subscription.SubscriptionHandlerBase
import com.privovio.additionalinformation.model.subscription.UpdateChannelBase
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.additionalinformation.model.vo.LiquidationSignal
import com.privovio.additionalinformation.util.CalendarUtil
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitService
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWeb
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWebImpl
import com.privovio.backend2.base.extension.createAuthorizationBearer
import com.privovio.backend2.base.model.setting.Setting
import com.google.gson.GsonBuilder
import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import okhttp3.ConnectionSpec
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Subclasses are not created directly: Builder.build loads the generated implementation named by
 * the "_Impl" suffix and calls init on it, and that implementation supplies the abstract maps
 * declared below.
 */
abstract class AdditionalInformationManager {
    /**
     * Each setter stores its value and returns this builder so calls can be chained. Only
     * setWebSocketFactory validates its argument; every other default and check is applied in
     * build. managerClass names the type whose generated implementation build looks up.
     */
    class Builder<T : AdditionalInformationManager> constructor(
        private val context: Context,
        private val managerClass: Class<T>,
        private val setting: Setting
    ) {
        //region configuration param
        private var webSocketFactory: WebSocket.Factory? = null
        private var okHttpClient: OkHttpClient? = null
        private var retrofit: Retrofit? = null
        private var request: Request? = null
        private var providerListener: WebSocketProviderImpl.WebSocketListener? = null
        private var webImpl: AdditionalInformationRevisitWeb? = null
        /**
         * The Comparable factory always sits first, so a custom factory that also claims a class
         * it supports makes init throw, because init allows one factory per class.
         */
        private val dataManagerFactories = mutableListOf<BaseDataManager.Factory>(
            ComparableDataManagerFactory(),//支援 Comparable的Support
        )
        /**
         * init keys converters by their support value, and two converters with the same support
         * make init throw.
         */
        private val referenceConverters = mutableListOf<ReferenceConverter>()

        private var ioDispatcher: CoroutineDispatcher = Dispatchers.IO

        private var operatorDispatcher: CoroutineDispatcher = Dispatchers.Default

        private var computationScheduler: Scheduler = Schedulers.computation()

        /**
         * One Gson instance serves both the Retrofit converter in createWebImpl and the GsonParser
         * given to the socket provider. It parses leniently, writes nulls, and allows NaN and
         * Infinity when serializing.
         */
        private val gson = GsonBuilder()
            .setLenient()
            .serializeNulls()
            .serializeSpecialFloatingPointValues()
            .create()
        //endregion

        private fun createDefaultOkHttpClient(): OkHttpClient {
            // The two specs allow TLS with compatible cipher suites and also unencrypted
            // connections, so both ws and wss endpoints can be reached.
            return OkHttpClient.Builder().connectionSpecs(
                listOf(
                    ConnectionSpec.COMPATIBLE_TLS,
                    ConnectionSpec.CLEARTEXT
                )
            ).build()
        }

        /**
         * 是否要指定WebSocketFactory
         * @param factory WebSocket.Factory
         * @return Builder<T>
         */
        @Throws(IllegalArgumentException::class)
        fun setWebSocketFactory(factory: WebSocket.Factory): Builder<out T> {
            // Only an OkHttpClient is checked. Any other WebSocket.Factory is stored as given. A
            // client that lacks either spec, for example one limited to modern TLS, is rejected
            // before it is stored.
            if (factory is OkHttpClient &&
                !factory.connectionSpecs.containsAll(
                    listOf(
                        ConnectionSpec.COMPATIBLE_TLS,
                        ConnectionSpec.CLEARTEXT
                    )
                )
            ) {
                throw IllegalArgumentException("The Client must set ConnectionSpec.CLEARTEXT, ConnectionSpec.COMPATIBLE.")
            }
            this.webSocketFactory = factory
            return this
        }

        fun setOkHttpClient(client: OkHttpClient): Builder<out T> {
            this.okHttpClient = client
            return this
        }

        fun setWebImpl(webImpl: AdditionalInformationRevisitWeb): Builder<out T> {
            this.webImpl = webImpl
            return this
        }

        fun setRetrofit(retrofit: Retrofit): Builder<out T> {
            this.retrofit = retrofit
            return this
        }

        /**
         * 指定連線到的Server
         * @param url URL
         * @return Builder<T>
         */
        fun setRequest(url: URL): Builder<out T> {
            // Each setRequest overload replaces any earlier request and keeps only the URL. build
            // adds the Authorization header afterwards.
            this.request = Request.Builder()
                .url(url)
                .build()
            return this
        }

        fun setRequest(url: String): Builder<out T> {
            this.request = Request.Builder()
                .url(url)
                .build()
            return this
        }

        fun setRequest(url: HttpUrl): Builder<out T> {
            this.request = Request.Builder()
                .url(url)
                .build()
            return this
        }

        /**
         * 設置收到Server訊息後，事件處理器
         * @param providerListener WebSocketListener
         * @return Builder<T>
         */
        fun setProviderListener(providerListener: WebSocketProviderImpl.WebSocketListener): Builder<out T> {
            this.providerListener = providerListener
            return this
        }

        /**
         * 新增客製化的DataManager.Factory
         * @param factory DataManager.Factory
         * @return Builder<T>
         */
        fun addDataManagerFactory(vararg factory: BaseDataManager.Factory): Builder<out T> {
            // Factories build up across calls and come after the default Comparable factory in the
            // list.
            dataManagerFactories.addAll(factory)
            return this
        }

        @Deprecated(
            "Can change to use more base function.",
            ReplaceWith("addDataManagerFactory")
        )
        /**
         * Adds to the same list as addDataManagerFactory, so plain and multiple factories are
         * checked together for duplicate classes in init.
         */
        fun addMultipleDataManagerFactory(vararg factory: MultipleDataManager.Factory): Builder<out T> {
            dataManagerFactories.addAll(factory)
            return this
        }

        /**
         * 新增客製化的ReferenceConverter
         * @param converter ReferenceConverter
         * @return Builder<T>
         */
        fun addReferenceConverter(vararg converter: ReferenceConverter): Builder<out T> {
            referenceConverters.addAll(converter)
            return this
        }

        fun setIoDispatcher(dispatcher: CoroutineDispatcher): Builder<out T> {
            this.ioDispatcher = dispatcher
            return this
        }

        fun setOperatorDispatcher(dispatcher: CoroutineDispatcher): Builder<out T> {
            this.operatorDispatcher = dispatcher
            return this
        }

        fun setComputationScheduler(scheduler: Scheduler): Builder<out T> {
            this.computationScheduler = scheduler
            return this
        }

        /**
         * Always uses the default remote server as base URL. setRequest only changes the WebSocket
         * endpoint, not this REST base.
         */
        fun createWebImpl(client: OkHttpClient): AdditionalInformationRevisitWeb {
            val retrofit: Retrofit = Retrofit.Builder()
                .baseUrl(DEFAULT_REMOTE_SERVER_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            val service = retrofit.create(AdditionalInformationRevisitService::class.java)
            return AdditionalInformationRevisitWebImpl(setting, service)
        }

        fun build(): T {
            // Without setRequest the default socket URL is used. The bearer token is read from
            // setting once, here, and baked into the immutable request, so this manager keeps that
            // token for its lifetime.
            val defaultWebSocketRequest: Request =
                request ?: Request.Builder()
                    .url(DEFAULT_WEB_SOCKET_REQUEST_URL)
                    .build()
            val finalWebSocketRequest =
                defaultWebSocketRequest.newBuilder()
                    .addHeader("Authorization", setting.accessToken.createAuthorizationBearer())
                    .build()

            // A default client is made only when no socket factory was set. It then serves both as
            // the socket factory and as a REST fallback, so one OkHttpClient backs both.
            val client: OkHttpClient? = if (webSocketFactory == null) {
                createDefaultOkHttpClient()
            } else null
            val webSocketFactory: WebSocket.Factory =
                webSocketFactory ?: client ?: createDefaultOkHttpClient()

            val webListener: WebSocketProviderImpl.WebSocketListener =
                providerListener ?: WebSocketProviderImpl.WebSocketListener()

            // defaultWebClient
            val defaultWebImpl: AdditionalInformationRevisitWeb =
                webImpl ?: retrofit?.run {
                    // REST priority is an explicit webImpl first, then a service from setRetrofit
                    // (keeping that Retrofit's own base URL), then setOkHttpClient, then the
                    // default client from above. The last fallback makes a fresh default client
                    // only when a custom socket factory was given and no other client exists.
                    AdditionalInformationRevisitWebImpl(
                        setting = setting,
                        service = create(AdditionalInformationRevisitService::class.java)
                    )
                } ?: okHttpClient?.let {
                    createWebImpl(it)
                } ?: client?.let {
                    createWebImpl(it)
                } ?: createWebImpl(client ?: createDefaultOkHttpClient())

            val jsonParser = GsonParser(gson)

            // The same database object is returned for every build until closeDataBase drops it.
            val database = getDataBase(context)

            val configuration = ManagerConfiguration(
                webSocketFactory = webSocketFactory,
                request = finalWebSocketRequest,
                providerListener = webListener,
                webImpl = defaultWebImpl,
                jsonParser = jsonParser,
                dataBase = database,
                dataManagerFactoryList = dataManagerFactories,
                referenceConverterList = referenceConverters,
                ioDispatcher = ioDispatcher,
                operatorDispatcher = operatorDispatcher,
                computationScheduler = computationScheduler
            )

            // The implementation is found by appending "_Impl" to managerClass, and the cast to T
            // is unchecked. init runs before the instance is returned, so callers never see unset
            // lateinit fields.
            return with(
                AdditionalInformation.getGeneratedImplementation(
                    managerClass,
                    "_Impl"
                ) as AdditionalInformationManager
            ) {
                init(configuration)
                return@with this as T
            }
        }
    }

    companion object {
        const val DEFAULT_REMOTE_SERVER_URL = "https://mobile.infoservice.example/"
        const val DEFAULT_WEB_SOCKET_REQUEST_URL = "wss://www.infoservice.example:8096"

        @Volatile
        private var sharedDatabase: CacheDatabase? = null

        private fun getDataBase(context: Context): CacheDatabase {
            return sharedDatabase ?: kotlin.run {
                synchronized(this) {
                    sharedDatabase ?: kotlin.run {
                        // The current time in milliseconds is computed only when the database is
                        // first built and is handed to the 1-to-2 migration.
                        val nowMills = CalendarUtil.getTaiwanTime().timeInMillis
                        // Migrations 1→2, 2→3 and 3→4 are chained. A version path they do not
                        // cover drops and recreates the cache through the destructive fallback.
                        // OpenClearCallback is registered to run on open.
                        val db = Room.databaseBuilder(
                            context,
                            CacheDatabase::class.java,
                            "additional_information_library_cache_db"
                        )
                            .addMigrations(
                                CacheMigrate1To2(nowMills),
                                CacheMigrate2To3(),
                                CacheMigrate3To4()
                            )
                            .addCallback(CacheDatabase.OpenClearCallback())
                            .fallbackToDestructiveMigration()//使用破壞性的Migrate
                            .build()
                        sharedDatabase = db
                        db
                    }
                }
            }
        }
    }

    /**
     * 關閉資料庫，之後可以重新使用[Builder.build]
     */
    fun closeDataBase() {
        // Clearing the shared reference makes the next build open a new database. Managers already
        // built keep their own database field pointing at the closed instance.
        sharedDatabase?.close()
        sharedDatabase = null
    }

    /**
     * Set only as the last step of init. finalize checks it so it never touches webSocketProvider
     * on an instance whose init did not finish.
     */
    @Volatile
    private var initialized = false

    @CallSuper
    open fun init(configuration: ManagerConfiguration) {
        // The socket provider gets the same parser, listener, operator dispatcher and computation
        // scheduler that the configuration carries for the rest of the manager.
        val providerParam = WebSocketProviderImpl.Param(
            configuration.webSocketFactory,
            configuration.request,
            configuration.jsonParser,
            configuration.providerListener,
            configuration.operatorDispatcher,
            configuration.computationScheduler
        )
        webSocketProvider = WebSocketProviderImpl(providerParam)

        webImpl = configuration.webImpl

        jsonParser = configuration.jsonParser

        database = configuration.dataBase

        // Pairs every class a factory supports with that factory. For example, a factory
        // supporting Int and String yields (Int, F) and (String, F).
        val allDataManagerSupportClassList =
            configuration.dataManagerFactoryList.flatMap { factory ->
                factory.supportKClass().map { kClass ->
                    kClass to factory
                }
            }
        // Groups those pairs by class. If the default Comparable factory and a custom factory both
        // list Int, the Int group holds two factories and init throws an IllegalArgumentException
        // naming both.
        val duplicateSupportGroup = allDataManagerSupportClassList.groupBy {
            it.first
        }
            .map { entry ->
                val kClass = entry.key
                val factoryList = entry.value.map { it.second }
                if (factoryList.size > 1) {
                    throw IllegalArgumentException(
                        "Error:class ${kClass.simpleName} has more than one manager factory, ${
                            factoryList.map { it::class.simpleName }
                                .joinToString(", ")
                        }."
                    )
                }
                if (factoryList.isEmpty()) {
                    kClass to NonCacheDataManagerFactory()
                } else {
                    kClass to factoryList.first()
                }
            }.toMap()

        // Only classes in kClassToConfigurationMap get an entry. For each one, the classes
        // returned by getAllClasses are tried in order, and the first with a registered factory
        // wins. A class with no match gets a NonCacheDataManagerFactory.
        val tempMap = kClassToConfigurationMap.keys.map {
            val
                    factory = getAllClasses(it).firstNotNullOfOrNull { current ->
                duplicateSupportGroup[current]
            } ?: NonCacheDataManagerFactory()
            it to factory
        }.toMap()
        dataManagerFactoryMap = tempMap

        // Converters follow the same one-per-key rule as factories, keyed by their support value,
        // and a duplicate support makes init throw.
        referenceConverterMap = configuration.referenceConverterList.map { valueSet ->
            valueSet.support to valueSet
        }.groupBy { it.first }
            .map { entry ->
                val support = entry.key
                val valueSet = entry.value.map {
                    it.second
                }
                if (valueSet.size > 1) {
                    throw IllegalArgumentException(
                        "Error: $support has more than one" +
                                " referenceConverter, ${
                                    valueSet.map { it::class.simpleName }
                                        .joinToString(", ")
                                }."
                    )
                }
                support to if (valueSet.isEmpty()) DoNothingReferenceConverter()
                else valueSet.first()
            }.toMap()

        operatorDispatcher = configuration.operatorDispatcher

        ioDispatcher = configuration.ioDispatcher

        // Socket events are observed on the computation scheduler, and each Closed event calls
        // onReceiveClose on every handler. An error is printed and ends this subscription. The
        // subscription is held in disposable, so release clears it.
        webSocketProvider
            .webSocketEvent
            .observeOn(Schedulers.computation())
            .subscribe(
                { event ->
                    if (event is WebSocketEvent.Closed) {
                        dealWithCloseEventTransfer()
                    }
                },
                {
                    it.printStackTrace()
                }
            )
            .addTo(disposable)

        initialized = true
    }

    /**
     * Runs when the garbage collector finalizes the manager. It clears the same state as release
     * except subscribedChannelClasses.
     */
    protected fun finalize() {
        if (!initialized) {
            return
        }
        eventDataManagerMap.clear()
        subscribedOutputClasses.clear()
        disposable.clear()
        webSocketProvider.release()
    }

    /**
     * Clearing both subscribed sets means a later getChannelEvent sets up socket consumers and
     * handler outputs again. CompositeDisposable.clear keeps the container usable for those new
     * subscriptions.
     */
    fun release() {
        eventDataManagerMap.clear()
        subscribedOutputClasses.clear()
        subscribedChannelClasses.clear()
        disposable.clear()
        webSocketProvider.release()
    }

    /**
     * 構建所有需要的[Information]
     */
    //region Init
    abstract val eventDataManagerMap: MutableMap<KClass<*>, BaseDataManager>
    abstract val kClassToConfigurationMap: Map<KClass<*>, SubscriptionConfiguration>
    /**
     * The key pair selects a handler in subscriptionHandlerMap, so classes sharing a pair share
     * one handler and one getChannel call.
     */
    abstract val kClassToKeyPairMap:
            Map<KClass<*>, Pair<Information.Recover, Information.DealWith>>
    abstract val kClassToReferencesMap: Map<KClass<*>, List<KClass<*>>>
    /**
     * Looked up with the class of each handler output. The listed classes then receive that output
     * through their handlers in dealWithSourceTransfer.
     */
    abstract val kClassToNeedKClassesMap: Map<KClass<*>, List<KClass<*>>>
    abstract val subscriptionHandlerMap:
            Map<Pair<Information.Recover, Information.DealWith>, SubscriptionHandlerBase>
    //endregion

    /**
     * 負責接收EventChannel和Restful資訊
     */
    //region Channel handle
    @Volatile
    lateinit var webImpl: AdditionalInformationRevisitWeb
        private set

    @Volatile
    lateinit var database: CacheDatabase
        private set

    @Volatile
    lateinit var jsonParser: JsonParser
        private set

    @Volatile
    lateinit var dataManagerFactoryMap: Map<KClass<*>, BaseDataManager.Factory>
        private set

    @Volatile
    lateinit var referenceConverterMap: Map<ReferenceConverter.Support, ReferenceConverter>
        private set

    @Volatile
    lateinit var ioDispatcher: CoroutineDispatcher
        private set

    @Volatile
    lateinit var operatorDispatcher: CoroutineDispatcher
        private set

    @Volatile
    lateinit var webSocketProvider: IWebSocketProvider
        private set

    /**
     * Holds the close watcher, the per-class socket consumers and the handler output
     * subscriptions. release and finalize clear it.
     */
    val disposable = CompositeDisposable()

    /**
     * Used as a concurrent set keyed by handler class rather than handler instance. It records
     * which handler outputs already have a subscription.
     */
    private val subscribedOutputClasses: ConcurrentHashMap<KClass<*>, Unit> = ConcurrentHashMap()

    /**
     * Used as a concurrent set keyed by information class. It records which classes already passed
     * the socket consumer setup in getChannelEvent.
     */
    private val subscribedChannelClasses: ConcurrentHashMap<KClass<*>, Unit> = ConcurrentHashMap()

    val providerIdToSubscriberInfoMap: ConcurrentHashMap<Long, SubscriberInfo> =
        ConcurrentHashMap()
    //endregion

    /**
     * 取得各個[Information.I]的共同行為
     * @see [Flowable<ChannelEvent>]
     */
    fun getChannelEvent(
        vararg klassPair: Pair<KClass<*>, Array<IHistoryParam>>
    ): Flowable<ChannelEvent> {
        // LiquidationSignal is added whenever it is missing, so every call also requests it. For
        // example, a request for (A) becomes (A, LiquidationSignal) with empty history params.
        val hasSignal = klassPair.any {
            it.first == LiquidationSignal::class
        }
        val newKlassPair = if (hasSignal) {
            klassPair
        } else {
            klassPair.toList()
                .plus(LiquidationSignal::class to emptyArray())
                .toTypedArray()
        }

        // Throws if any requested class lacks a key pair. Classes with the same pair end up in one
        // list and reach their handler together.
        val groupedByHandler: Map<Pair<Information.Recover, Information.DealWith>, List<Pair<KClass<*>, Array<IHistoryParam>>>> =
            newKlassPair.groupBy { pair ->
                this.kClassToKeyPairMap[pair.first]
                    ?: throw IllegalStateException(
                        "${pair.first.simpleName} was not create support typeMap."
                    )
            }
        val channels: List<Flowable<ChannelEvent>> = groupedByHandler.map { group ->
            val handler = subscriptionHandlerMap[group.key]
                ?: throw IllegalStateException("Not create subscriptionHandler.")
            // Groups whose DealWith is NON skip socket consumer setup, but still get the output
            // subscription below.
            if (group.key.second != Information.DealWith.NON) {
                group.value.map { it.first }
                    .forEach { kClassSupport ->
                        // Checked, subscribed and marked under one lock, so a second caller goes on
                        // only once the first one's consumer is subscribed.
                        synchronized(subscribedChannelClasses) {
                            // Only RealTime configurations get a SubscriptionEventConsumer.
                            // Classes with any other configuration are still marked, so later
                            // calls skip them at once.
                            if (subscribedChannelClasses[kClassSupport] != null) {
                                return@forEach
                            }
                            ((kClassToConfigurationMap[kClassSupport]) as? SubscriptionConfiguration.RealTime)
                                ?.let { config ->
                                    webSocketProvider
                                        .webSocketEvent
                                        .observeOn(Schedulers.computation())
                                        .subscribe(SubscriptionEventConsumer(this, config, kClassSupport), {
                                            it.printStackTrace()
                                        })
                                        .addTo(disposable)
                                }
                            subscribedChannelClasses.putIfAbsent(kClassSupport, Unit)
                        }
                    }
            }
            // Each handler class gets one output subscription. Its empty onNext exists only to
            // drive the doOnNext forwarding, which is separate from the Flowable returned by
            // getChannel.
            synchronized(subscribedOutputClasses) {
                if (subscribedOutputClasses[handler::class] == null) {
                    val output = handler.outputFlow
                        .doOnNext { event ->
                            if (event is ChannelEvent.Message.Output) {
                                kClassToNeedKClassesMap[event.kClass]?.let { references ->
                                    dealWithSourceTransfer(references, event)
                                }
                            }
                        }
                    output.subscribe({}, { it.printStackTrace() })
                        .addTo(disposable)
                    subscribedOutputClasses.putIfAbsent(handler::class, Unit)
                }
            }
            // Both arrays come from the same list, so index i in each refers to the same requested
            // class and its params.
            handler.getChannel(
                group.value.map { it.first }.toTypedArray(),
                group.value.map { it.second }.toTypedArray()
            )
        }
        // Flowable.merge interleaves the handler channels, and the merged stream errors as soon as
        // any one of them errors.
        return Flowable.merge(channels)
    }

    /**
     * 更新各個[Information.I]的共同行為
     * @param klassPair Pair<KClass<*>, Array<UpdateParam>>
     */
    fun updateChannelEvent(
        vararg klassPair: Pair<KClass<*>, Array<UpdateParam>>
    ) {
        // Unlike getChannelEvent, no LiquidationSignal is added and no subscription setup happens.
        // Groups keep the order in which their classes first appear.
        val groupedByHandler =
            klassPair.groupBy { pair ->
                kClassToKeyPairMap[pair.first] ?: throw IllegalStateException(
                    "${pair.first.simpleName} was not create support typeMap."
                )
            }
        // If a group's handler is not an UpdateChannelBase, the exception is thrown after earlier
        // groups have already been updated.
        groupedByHandler.forEach { group ->
            val channelBase = subscriptionHandlerMap[group.key] as? UpdateChannelBase
                ?: throw IllegalStateException(
                    "Not create subscriptionHandler which key is ${group.key}"
                )
            channelBase.updateChannel(
                group.value.map { it.first }.toTypedArray(),
                group.value.map { it.second }.toTypedArray()
            )
        }
    }

    /**
     * 通知所有處理器連線已關閉
     */
    private fun dealWithCloseEventTransfer() {
        // Iterates over a copied list of handlers, so every handler gets onReceiveClose once per
        // Closed event.
        subscriptionHandlerMap.values.toList().forEach { handler ->
            handler.onReceiveClose()
        }
    }

    /**
     * 將收到的資料轉交給各個類別的[ReferenceReceiver]
     */
    internal fun dealWithSourceTransfer(
        kClasses: List<KClass<*>>,
        output: ChannelEvent.Message.Output
    ) {
        // Classes without a key pair, or whose handler is not a ReferenceReceiver, are skipped
        // silently. Each receiving handler gets the output's collection tagged with its own class.
        kClasses.forEach { kClass ->
            val keyPair = kClassToKeyPairMap[kClass] ?: return@forEach
            (subscriptionHandlerMap[keyPair] as? ReferenceReceiver)
                ?.onReceiveData(kClass, output.collection)
        }
    }

    /**
     * 將訂閱成功事件轉交給各個類別的處理器
     */
    internal fun dealWithSourceTransfer(
        kClasses: List<KClass<*>>,
        source: KClass<*>,
        success: ChannelEvent.Subscription.Subscribe.Success
    ) {
        // Unlike the output overload, any handler receives subscribe successes, along with the
        // source class that produced them.
        kClasses.forEach { kClass ->
            val keyPair = kClassToKeyPairMap[kClass] ?: return@forEach
            subscriptionHandlerMap[keyPair]?.onReceiveSubscribe(kClass, source, success)
        }
    }

    /**
     * 將取消訂閱成功事件轉交給各個類別的處理器
     */
    internal fun dealWithSourceTransfer(
        kClasses: List<KClass<*>>,
        source: KClass<*>,
        success: ChannelEvent.Subscription.Unsubscribe.Success
    ) {
        kClasses.forEach { kClass ->
            val keyPair = kClassToKeyPairMap[kClass] ?: return@forEach
            subscriptionHandlerMap[keyPair]?.onReceiveUnsubscribe(kClass, source, success)
        }
    }

    /**
     * 訂閱事件是否屬於該頻道
     */
    internal fun isSubscribeChannelBelongsToSubscribeEvent(
        channel: ISubscribeChannel,
        subscribe: ChannelEvent.Subscription.Subscribe
    ): Boolean {
        // All four fields must be equal. For example, a channel and an event with the same
        // dataType but a different keyNamePath do not match.
        return channel.dataType == subscribe.dataType &&
                channel.columnNames == subscribe.columnNames &&
                channel.keyNamePath == subscribe.keyNamePath &&
                channel.providerType == subscribe.providerType
    }
}
