/*
 * Koin module binding CustomGroupService and CustomGroupWeb as singletons, each made by a factory
 * from app.customgroup.di the first time it is requested.
 */
package com.privovio.backend2.customgroup.di

import app.customgroup.di.CustomGroupServiceFactory
import app.customgroup.di.CustomGroupWebFactory
import com.privovio.backend2.customgroup.service.CustomGroupService
import com.privovio.backend2.customgroup.service.CustomGroupWeb
import org.koin.dsl.module

val customGroupServiceModule = module {
    single<CustomGroupService>(definition = CustomGroupServiceFactory)
    single<CustomGroupWeb>(definition = CustomGroupWebFactory)
}
