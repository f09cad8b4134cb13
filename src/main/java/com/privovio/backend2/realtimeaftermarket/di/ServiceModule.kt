/*
 * Koin module that registers the after-market Retrofit service and its RealTimeAfterMarketWeb
 * wrapper as singletons, each built by a definition from app.di.realtimeaftermarket.
 */
package com.privovio.backend2.realtimeaftermarket.di

import app.di.realtimeaftermarket.RealTimeAfterMarketServiceDefinition
import app.di.realtimeaftermarket.RealTimeAfterMarketWebDefinition
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import org.koin.dsl.module

val realtimeAfterMarketServiceModule = module {
    single(definition = RealTimeAfterMarketServiceDefinition)
    single<RealTimeAfterMarketWeb>(definition = RealTimeAfterMarketWebDefinition)
}
