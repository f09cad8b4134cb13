package com.privovio.backend2.base.di

import com.privovio.backend2.base.model.setting.Setting
import di.setting.GsonDefinition
import di.setting.RetrofitDefinition
import di.setting.SettingDefinition
import di.setting.SharedPreferenceDefinition
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent

/**
 * Gson and Retrofit of every backend2 service, and the stored DefaultSetting. The Setting under
 * BACKEND2_SETTING is the one the login module registers.
 */
val backendBaseModule = module {
    single(BACKEND2_GSON, definition = GsonDefinition)
    single(BACKEND2_RETROFIT, definition = RetrofitDefinition)
    single(definition = SharedPreferenceDefinition)
    single(definition = SettingDefinition)
}

/**
 * Sends each request to the Setting's domainUrl (scheme, host and port) when one is set, so that
 * the servers' address comes from the setting and not from the Retrofit base URL.
 */
fun createOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
    .addInterceptor { chain ->
        val request = chain.request()
        val domain = KoinJavaComponent.getKoin().getOrNull<Setting>(BACKEND2_SETTING)
            ?.domainUrl?.toHttpUrlOrNull()
        if (domain == null) {
            chain.proceed(request)
        } else {
            val url = request.url.newBuilder()
                .scheme(domain.scheme).host(domain.host).port(domain.port).build()
            chain.proceed(request.newBuilder().url(url).build())
        }
    }
    .build()
