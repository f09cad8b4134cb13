/*
 * Registers the price-monitor Retrofit service and its Result-returning wrapper as Koin
 * singletons, each built by its factory the first time it is requested.
 */
package com.privovio.backend2.notification2.di

import app.notification2.di.Notification2ServiceFactory
import app.notification2.di.Notification2WebFactory
import com.privovio.backend2.notification2.service.Notification2Service
import com.privovio.backend2.notification2.service.Notification2Web
import org.koin.dsl.module

val notification2ServiceModule = module {
    single<Notification2Service>(definition = Notification2ServiceFactory)
    single<Notification2Web>(definition = Notification2WebFactory)
}
