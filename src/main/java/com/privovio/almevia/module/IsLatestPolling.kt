/*
 * Polls the backend about whether the stored access token is still the latest and calls
 * accessTokenExpired when it is not. start() suspends and loops every 30 seconds until stop()
 * clears running or the coroutine is cancelled. Each loop reads a "lastTime" timestamp from shared
 * preferences, so checks happen at most once per intervalSecs.
 */
package com.privovio.almevia.module

import android.content.Context
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.identityprovider.service.IdentityProviderWeb
import com.privovio.almevia.util.AlmeViaSharedPreferenceManager
import kotlinx.coroutines.delay
import kotlin.coroutines.cancellation.CancellationException
import org.koin.java.KoinJavaComponent
import kotlin.math.abs

/**
 * 記錄 Access Token 是否為最新狀態
 */
internal class IsLatestPolling(
    context: Context,
    /**
     * SDK 設定
     */
    private val setting: Setting,
    /**
     * 取得 Token 的 IdentityProvider
     */
    private val identityProvider: IdentityProviderWeb,

    /**
     * 多久和後台確認 Access Token 是否為最新狀態, 以秒為單位.
     */
    private val intervalSecs: Long = 60,

    /**
     * Token 已過期, 需在此更換最新的 Token
     */
    private val accessTokenExpired: () -> Unit
) {

    /**
     * Resolved from Koin on first use; the "lastTime" value it holds outlives this instance, so
     * the interval counts from the last stored check.
     */
    private val sharedPrefsManager: AlmeViaSharedPreferenceManager by lazy {
        KoinJavaComponent.getKoin().get<AlmeViaSharedPreferenceManager>()
    }

    /**
     * Set true by start and cleared by stop or by cancellation; other callers can only read it.
     */
    var running = false
        private set

    suspend fun start(): Result<Unit> {
        return runCatching {
            // A second start while one is running fails; runCatching returns the exception as a
            // failed Result instead of throwing it.
            if (running) {
                throw IllegalStateException()
            } else {
                running = true
            }

            while (running) {
                // Defaults to 0, so the first loop with a usable token checks at once.
                val lastTime = sharedPrefsManager.sharedPreferences.getLong("lastTime", 0)
                val currentTime = System.currentTimeMillis()

                /**
                 * 是否該重新檢查 Access Token
                 */
                val shouldCheckAccessToken = setting.accessToken.originContent.isNotBlank()
                        && setting.accessToken.originContent != "{}"
                        && abs(currentTime - lastTime) >= intervalSecs * 1000

                // With the default 60 s, last check 1,000,000 ms and now 1,045,000 ms gives 45,000
                // < 60,000 and is skipped. abs makes a clock moved back 90 s also count as due.
                if (shouldCheckAccessToken) {
                    // Stored before the network call, so a failing check still waits a full
                    // interval before retrying.
                    sharedPrefsManager.sharedPreferences.edit().putLong("lastTime", currentTime)
                        .apply()

                    // A failed call or a null value counts as not latest, so network errors also
                    // trigger accessTokenExpired.
                    val isTokenLatest = identityProvider.isTokenLatest().let { result ->
                        if (result.isSuccess) {
                            result.getOrNull() ?: false
                        } else {
                            false
                        }
                    }

                    if (isTokenLatest.not()) {
                        accessTokenExpired.invoke()
                    }
                }

                //半分鐘輪詢一次
                delay(1000 * 30)
            }
            running = false
        }.onFailure {
            // Cancellation is rethrown so the coroutine ends as cancelled; other failures stay
            // inside the returned Result.
            if (it is CancellationException) {
                running = false
                throw it
            }
        }
    }

    /**
     * Does not interrupt the 30 s delay; the loop ends at its next condition check, and a check in
     * progress can still fire.
     */
    fun stop() {
        running = false
    }
}
