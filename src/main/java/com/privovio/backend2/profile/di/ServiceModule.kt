/*
 * Koin module that registers the profile service and its ProfileWeb facade as singletons.
 */
package com.privovio.backend2.profile.di

import app.di.profile.ProfileServiceDefinition
import app.di.profile.ProfileWebDefinition
import com.privovio.backend2.profile.service.ProfileWeb
import org.koin.dsl.module

val profileServiceModule = module {
    single(definition = ProfileServiceDefinition)
    // Bound to the ProfileWeb type, so injection sites must ask for ProfileWeb.
    single<ProfileWeb>(definition = ProfileWebDefinition)
}
