package com.privovio.backend2.ralnebex.di

import com.privovio.backend2.ralnebex.service.RalneBexService
import com.privovio.backend2.ralnebex.service.RalneBexWeb
import com.privovio.backend2.ralnebex.service.RalneBexWebImpl
import org.koin.dsl.module
import retrofit2.Retrofit

val ralnebexServiceModule = module {
    single<RalneBexService> {
        // The RalneBexService implementation is generated from the shared Retrofit instance.
        get<Retrofit>().create(RalneBexService::class.java)
    }
    single<RalneBexWeb> {
        // Arguments resolve in constructor order (Setting, RalneBexService, Gson); the dispatcher
        // keeps its default.
        RalneBexWebImpl(get(), get(), get())
    }
}
