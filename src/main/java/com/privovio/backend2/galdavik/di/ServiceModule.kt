/*
 * Registers GaldaVikService and GaldaVikWeb as Koin singles, each built by its factory definition
 * and shared within the container.
 */
package com.privovio.backend2.galdavik.di

import app.galdavik.di.GaldaVikServiceFactory
import app.galdavik.di.GaldaVikWebFactory
import com.privovio.backend2.galdavik.service.GaldaVikService
import com.privovio.backend2.galdavik.service.GaldaVikWeb
import org.koin.dsl.module

val galdaVikServiceModule = module {
    single<GaldaVikService>(definition = GaldaVikServiceFactory)
    single<GaldaVikWeb>(definition = GaldaVikWebFactory)
}
