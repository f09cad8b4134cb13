/*
 * Exposes the identity provider's isTokenLatest check as a Backend2Service that takes no input and
 * passes the web client's Result<Boolean> back unchanged.
 */
package com.privovio.almevia.module.service.mobileservice.normal

import com.privovio.backend2.identityprovider.service.IdentityProviderWeb
import com.privovio.almevia.module.service.base.Backend2Service
import org.koin.core.get

class IsLatestService : Backend2Service<Unit, Boolean>() {

    private val identityProviderWeb: IdentityProviderWeb = get()

    override suspend fun request(param: Unit): Result<Boolean> {
        return identityProviderWeb.isTokenLatest()
    }
}
