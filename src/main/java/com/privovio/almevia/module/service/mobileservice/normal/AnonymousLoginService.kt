/*
 * Signs in anonymously by handing a Firebase token to IdentityProviderWeb. On a successful reply
 * with a non-null body, it stores the returned refresh, identity and access tokens in the
 * qualified Setting and then returns an empty response. Any failure returns the call's exception
 * and leaves the stored tokens unchanged.
 */
package com.privovio.almevia.module.service.mobileservice.normal

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.request.AccessToken
import com.privovio.backend2.base.model.request.IdentityToken
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.identityprovider.service.IdentityProviderWeb
import com.privovio.almevia.module.service.base.Backend2Service
import org.koin.core.get

/**
 * 外部使用者匿名登入
 */
class AnonymousLoginService : Backend2Service<AnonymousLoginService.Param, AnonymousLoginService.AnonymousLoginResponse>() {

    data class Param(val firebaseToken: String)
    class AnonymousLoginResponse()

    /**
     * Obtained from Koin under the BACKEND2_SETTING qualifier; this service writes login tokens
     * into it.
     */
    private val setting: Setting = get(BACKEND2_SETTING)
    private val identityProviderWeb: IdentityProviderWeb = get()


    override suspend fun request(param: Param): Result<AnonymousLoginResponse> {
        return identityProviderWeb.loginByFirebaseAnonymousToken(param.firebaseToken).let {
            val successBody = it.getOrNull()
            if (it.isSuccess && successBody != null) {
                // A missing refresh token is stored as an empty string, while a missing identity
                // or access token is wrapped as "{}".
                setting.refreshToken = successBody.refreshToken.orEmpty()
                setting.identityToken = IdentityToken(successBody.idToken ?: "{}")
                setting.accessToken = AccessToken(successBody.accessToken ?: "{}")
                try {
                    val response = AnonymousLoginResponse()
                    Result.success(response)
                } catch (exception: Exception) {
                    Result.failure(exception)
                }
            }
            else{
                Result.failure(it.exceptionOrNull() ?: Exception("Unknown exception"))
            }
        }

    }
}
