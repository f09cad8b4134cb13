/*
 * Registers the forum Retrofit service and its Result-returning wrapper as Koin singletons, each
 * built by its factory on first request.
 */
package com.privovio.backend2.ocean.di

import app.ocean.di.OceanServiceFactory
import app.ocean.di.OceanWebFactory
import com.privovio.backend2.ocean.service.OceanService
import com.privovio.backend2.ocean.service.OceanWeb
import org.koin.dsl.module

val oceanServiceModule = module {
    single<OceanService>(definition = OceanServiceFactory)
    single<OceanWeb>(definition = OceanWebFactory)
}
