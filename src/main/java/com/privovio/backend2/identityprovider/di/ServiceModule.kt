/*
 * Registers IdentityProviderService and IdentityProviderWeb as Koin singles, each built by its
 * factory definition, so one instance of each is shared within the container.
 */
package com.privovio.backend2.identityprovider.di

import app.identityprovider.di.IdentityProviderServiceFactory
import app.identityprovider.di.IdentityProviderWebFactory
import com.privovio.backend2.identityprovider.service.IdentityProviderService
import com.privovio.backend2.identityprovider.service.IdentityProviderWeb
import org.koin.dsl.module

val identityProviderServiceModule = module {
    single<IdentityProviderService>(definition = IdentityProviderServiceFactory)
    single<IdentityProviderWeb>(definition = IdentityProviderWebFactory)
}
