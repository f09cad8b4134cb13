/*
 * Supplies the community networking stack as Koin singletons. The first is an OkHttp client
 * derived from the shared backend client with 30-second timeouts. The second is a Retrofit-built
 * TalkService that pulls that client through get().
 */
package com.privovio.community.di

import com.privovio.community.source.remote.service.talk.TalkService
import com.google.gson.Gson
import okhttp3.OkHttpClient
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

val communityRemoteServiceModule = module {
    single {
        createOkHttpClient()
    }

    // T is inferred as TalkService from the declared single type, so Retrofit builds that
    // interface; each build uses a new Gson instance.
    single<TalkService> {
        createRetrofit(get(), Gson())
    }
}

internal fun createOkHttpClient(): OkHttpClient {
    val unit = TimeUnit.SECONDS
    // newBuilder starts from the shared client's settings, and the four timeouts below override
    // whatever that client had.
    return com.privovio.backend2.base.di.createOkHttpClient().newBuilder()
        .connectTimeout(30L, unit)
        .callTimeout(30L, unit)
        .readTimeout(30L, unit)
        .writeTimeout(30L, unit)
        .build()
}

/**
 * Builds a Retrofit service of type [T] with the given client and Gson converter.
 * */
private inline fun <reified T> createRetrofit(client: OkHttpClient, gson: Gson): T {
    val retrofit = Retrofit.Builder()
        .baseUrl("https://www.service.example/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
    // T must be an interface whose methods carry Retrofit annotations, or create fails.
    return retrofit.create(T::class.java)
}
