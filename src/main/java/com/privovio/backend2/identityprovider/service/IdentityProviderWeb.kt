package com.privovio.backend2.identityprovider.service

import com.privovio.backend2.identityprovider.service.api.token.GetTokenResponse

/**
 * Sign-in and tokens. [password]s are sent as the caller gives them (the callers send an MD5).
 */
interface IdentityProviderWeb {
    suspend fun loginByEmail(email: String, password: String): Result<GetTokenResponse>
    suspend fun loginByCellphone(cellphone: String, password: String): Result<GetTokenResponse>
    suspend fun loginByFacebook(token: String): Result<GetTokenResponse>
    /** Signs in a guest identified by a Firebase anonymous token. */
    suspend fun loginByFirebaseAnonymousToken(token: String): Result<GetTokenResponse>
    suspend fun refreshToken(refreshToken: String): Result<GetTokenResponse>
    suspend fun revokeToken(refreshToken: String): Result<Unit>
    suspend fun isTokenLatest(): Result<Boolean>
}
