/*
 * Implements IdentityProviderWeb over IdentityProviderService. Every sign-in and the refresh go
 * through token, which adds the client id, app id and platform from setting to the grant's own
 * fields. Revocation and the freshness check call their endpoints directly. All requests run
 * through io, so they execute on the IO dispatcher and exceptions return as failed Results.
 */
package com.privovio.backend2.identityprovider.service

import com.privovio.backend2.base.extension.checkIWithError
import com.privovio.backend2.base.extension.checkIsSuccessful
import com.privovio.backend2.base.extension.createAuthorizationBearer
import com.privovio.backend2.base.extension.handleNoContent
import com.privovio.backend2.base.extension.requireBody
import com.privovio.backend2.base.model.dispatcher.DefaultDispatcherProvider
import com.privovio.backend2.base.model.dispatcher.DispatcherProvider
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.identityprovider.service.api.token.GetTokenResponse
import com.google.gson.Gson
import kotlinx.coroutines.withContext

class IdentityProviderWebImpl(
    private val identityProviderService: IdentityProviderService,
    private val gson: Gson,
    private val setting: Setting,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider()
) : IdentityProviderWeb {
    /**
     * Takes any block and result type, so each caller applies its own response checks inside the
     * block.
     */
    private suspend fun <T> io(block: suspend () -> T): Result<T> =
        withContext(dispatcher.io()) { runCatching { block() } }

    /**
     * Each grant also sends setting.clientId, setting.appId and the name of setting.platform;
     * fields becomes the FieldMap.
     */
    private suspend fun token(grantType: String, vararg fields: Pair<String, String>) = io {
        identityProviderService.getToken(
            grantType, setting.clientId, setting.appId, setting.platform.name, mapOf(*fields)
        ).checkIsSuccessful().requireBody().checkIWithError()
    }

    /**
     * Email and cellphone sign-ins send the same password grant; both put the identifier under
     * account.
     */
    override suspend fun loginByEmail(email: String, password: String) =
        token("password", "account" to email, "password" to password)

    override suspend fun loginByCellphone(cellphone: String, password: String) =
        token("password", "account" to cellphone, "password" to password)

    override suspend fun loginByFacebook(token: String) = token("facebook", "token" to token)

    override suspend fun loginByFirebaseAnonymousToken(token: String) =
        token("firebase_anonymous", "token" to token)

    override suspend fun refreshToken(refreshToken: String): Result<GetTokenResponse> =
        token("refresh_token", "refresh_token" to refreshToken)

    /**
     * Skips requireBody and checkIWithError; handleNoContent(gson) processes the response instead,
     * and its Unit becomes the Result value.
     */
    override suspend fun revokeToken(refreshToken: String): Result<Unit> = io {
        identityProviderService.revokeToken(setting.clientId, refreshToken)
            .checkIsSuccessful()
            .handleNoContent(gson)
    }

    /**
     * A null isLatest reads as false.
     */
    override suspend fun isTokenLatest(): Result<Boolean> = io {
        identityProviderService.isTokenLatest(setting.accessToken.createAuthorizationBearer())
            .checkIsSuccessful().requireBody().checkIWithError().isLatest ?: false
    }
}
