/*
 * Reads typed values from a FirebaseRemoteConfig and groups them into API, chat, realtime and
 * status config objects. The getters read Firebase each time they are called and keep no copy, so
 * they return whatever values are active at that moment. updateAppConfig runs in a fixed order on
 * the dispatcher: it resets Firebase if the app version changed, applies the fetch settings, sets
 * defaults, then fetches, activates and builds an AppConfig. The only state kept across runs is
 * the last seen version code, held in private shared preferences.
 */
package com.privovio.remoteconfig_library

import android.content.Context
import com.privovio.remoteconfig_library.model.FetchAndActivateResult
import com.privovio.remoteconfig_library.model.SharedPreferencesManager
import com.privovio.remoteconfig_library.model.config.ApiConfig
import com.privovio.remoteconfig_library.model.config.AppConfig
import com.privovio.remoteconfig_library.model.config.AppStatus
import com.privovio.remoteconfig_library.model.config.ChatConfig
import com.privovio.remoteconfig_library.model.config.RealtimeConfig
import com.privovio.remoteconfig_library.model.key.RemoteConfigKey
import com.privovio.remoteconfig_library.model.key.data.ChatUrl
import com.privovio.remoteconfig_library.model.key.data.ChatWsUrl
import com.privovio.remoteconfig_library.model.key.data.RealtimeWsServerUrl
import com.privovio.remoteconfig_library.model.key.data.ServerPushUrl
import com.privovio.remoteconfig_library.model.key.data.ServerUrl
import com.privovio.remoteconfig_library.model.key.data.StatusAnnouncement
import com.privovio.remoteconfig_library.model.key.data.VipChatUrl
import com.privovio.remoteconfig_library.model.key.data.VipChatWsUrl
import com.privovio.remoteconfig_library.model.key.data.VipRealtimeWsServerUrl
import com.privovio.remoteconfig_library.model.key.data.VipServerPushUrl
import com.privovio.remoteconfig_library.model.key.data.VipServerUrl
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import java.lang.reflect.ParameterizedType

internal class RemoteConfigImpl(
    context: Context,
    val firebaseRemoteConfig: FirebaseRemoteConfig,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : IRemoteConfig {

    companion object {
        /**
         * Name of the private preferences file that holds the cached app version code.
         */
        private val SHARED_PREFERENCES_NAME = "remote_config_library_sp"
    }

    /**
     * The application context is kept so this instance does not hold a shorter-lived context such
     * as an Activity.
     */
    private val context = context.applicationContext

    /**
     * updateAppConfig reads and writes the cached version code through this manager.
     */
    private val preferencesManager = SharedPreferencesManager.getInstance(
        this.context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
    )

    /**
     * Suspends until the Firebase task finishes and returns its Boolean; a failed task throws
     * here.
     */
    suspend fun fetchAndActivate(): Boolean {
        return firebaseRemoteConfig.fetchAndActivate().await()
    }

    /**
     * Must run before fetchAndActivate so the fetch uses this timeout and minimum interval.
     */
    suspend fun applyConfigSettings(remoteConfigSetting: IRemoteConfigSetting) {
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setFetchTimeoutInSeconds(remoteConfigSetting.fetchTimeoutInSeconds)
            .setMinimumFetchIntervalInSeconds(remoteConfigSetting.minimumFetchIntervalInSeconds)
            .build()
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings).await()
    }

    // 依照 key 的泛型型別從 remote config 取值
    @Suppress("UNCHECKED_CAST")
    private inline operator fun <reified T> FirebaseRemoteConfig.get(key: RemoteConfigKey<T>): T {
        val keyName = key.keyName
        // The value type comes from the key class's direct generic superclass, not from the
        // reified T. A key declared as a subclass of RemoteConfigKey<String> yields
        // String::class.java, while a key class with no parameterized superclass fails this cast
        // with ClassCastException.
        val type = (key.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        return when (type) {
            // Generic type arguments are always boxed, so Long, Boolean and Double are matched by
            // their Java object types; String has only one class.
            Long::class.javaObjectType -> getLong(keyName) as T
            String::class.java -> getString(keyName) as T
            Boolean::class.javaObjectType -> getBoolean(keyName) as T
            Double::class.javaObjectType -> getDouble(keyName) as T
            else -> throw IllegalArgumentException("不支援的類型")
        }
    }

    override val apiConfig: ApiConfig
        get() {
            // Each URL is a separate lookup, so an unset key gives Firebase's default string
            // value.
            val serverUrl: String = firebaseRemoteConfig[ServerUrl()]
            val serverPushUrl: String = firebaseRemoteConfig[ServerPushUrl()]
            val vipServerUrl: String = firebaseRemoteConfig[VipServerUrl()]
            val vipServerPushUrl: String = firebaseRemoteConfig[VipServerPushUrl()]

            return ApiConfig(
                serverUrl = serverUrl,
                serverPushUrl = serverPushUrl,
                vipServerUrl = vipServerUrl,
                vipServerPushUrl = vipServerPushUrl,
            )
        }

    override val appConfig: AppConfig
        get() {
            // Every nested getter queries Firebase again, so one AppConfig reflects the values
            // active while it is built.
            return AppConfig(
                appStatus = appStatus,
                apiConfig = apiConfig,
                realtimeConfig = realtimeConfig,
                chatConfig = chatConfig,
            )
        }

    override val appStatus: AppStatus
        get() {
            // The key class is written out in full because the imported AppStatus is the model
            // class that holds the result.
            val statusCode: Long = firebaseRemoteConfig[com.privovio.remoteconfig_library.model.key.data.AppStatus()]
            val statusUrl: String = firebaseRemoteConfig[StatusAnnouncement()]
            return AppStatus.create(statusCode, statusUrl)
        }

    override val chatConfig: ChatConfig
        get() {
            val chatUrl: String = firebaseRemoteConfig[ChatUrl()]
            val chatWsUrl: String = firebaseRemoteConfig[ChatWsUrl()]
            val vipChatUrl: String = firebaseRemoteConfig[VipChatUrl()]
            val vipChatWsUrl: String = firebaseRemoteConfig[VipChatWsUrl()]
            return ChatConfig(
                chatUrl = chatUrl,
                chatWsUrl = chatWsUrl,
                vipChatUrl = vipChatUrl,
                vipChatWsUrl = vipChatWsUrl,
            )
        }

    override val realtimeConfig: RealtimeConfig
        get() {
            val realtimeWsServerUrl: String = firebaseRemoteConfig[RealtimeWsServerUrl()]
            val vipRealtimeWsServerUrl: String = firebaseRemoteConfig[VipRealtimeWsServerUrl()]

            return RealtimeConfig(
                realtimeWebSocketUrl = realtimeWsServerUrl,
                vipRealtimeWebSocketUrl = vipRealtimeWsServerUrl,
            )
        }

    /**
     * runCatching turns a failure in any step, from reset through building appConfig, into a
     * failed Result instead of throwing.
     */
    override suspend fun updateAppConfig(remoteConfigSetting: IRemoteConfigSetting): Result<FetchAndActivateResult> = withContext(dispatcher) {
        return@withContext runCatching {
            // 如果 apk 版本改變, 清除 firebase remoteConfig cache
            val appVersionCode = remoteConfigSetting.appVersionCode
            val cacheVersionCode = preferencesManager.appVersionCode
            // For example, cached 12 and setting 13 stores 13 and then clears Firebase values. The
            // new code is saved before reset, so if reset throws, later calls see no change and do
            // not reset.
            if (appVersionCode != cacheVersionCode) {
                preferencesManager.appVersionCode = appVersionCode
                firebaseRemoteConfig.reset().await()
            }

            applyConfigSettings(remoteConfigSetting)
            // Defaults are set on every call, after any reset, so keys missing from the fetch
            // still resolve from the XML.
            firebaseRemoteConfig.setDefaultsAsync(remoteConfigSetting.defaultXml).await()
            // When fetchAndActivate returns false, the call still succeeds; isSuccess is false and
            // appConfig holds the values that were already active.
            val activated = fetchAndActivate()
            FetchAndActivateResult(
                isSuccess = activated,
                appConfig = appConfig
            )
        }
    }
}
