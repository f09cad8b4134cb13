package com.privovio.backend2.ralnebex.di

import app.ralnebex.di.RalneBexServiceFactory
import app.ralnebex.di.RalneBexWebFactory
import com.privovio.backend2.ralnebex.service.RalneBexService
import com.privovio.backend2.ralnebex.service.RalneBexWeb
import org.koin.dsl.module

val ralnebexServiceModule = module {
    single<RalneBexService> {
        // The RalneBexService implementation is generated from the BACKEND2_RETROFIT instance.
        RalneBexServiceFactory(this, it)
    }
    single<RalneBexWeb> {
        // Setting and Gson resolve under their BACKEND2 qualifiers; the dispatcher keeps its default.
        RalneBexWebFactory(this, it)
    }
}
