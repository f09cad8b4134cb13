/*
 * Logs a member in with an externally supplied access token via the identity provider. It then
 * writes the returned access, identity and refresh tokens into the injected Setting and answers
 * with the member's GUID and numeric id read back from that setting.
 */
package com.privovio.almevia.module.service.mobileservice.facebook

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.request.AccessToken
import com.privovio.backend2.base.model.request.IdentityToken
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.identityprovider.service.IdentityProviderWeb
import com.privovio.almevia.module.response.LoginResponse
import com.privovio.almevia.module.service.base.Backend2Service
import org.koin.core.get

class FbLoginService: Backend2Service<FbLoginService.FbLoginParam, LoginResponse>() {
    /**
     * Forwarded unchanged to loginByFacebook.
     */
    class FbLoginParam(var accessToken: String)

    private val identityProviderWeb: IdentityProviderWeb = get()
    private val setting: Setting = get(BACKEND2_SETTING)

    override suspend fun request(param: FbLoginParam): Result<LoginResponse> {
        val result = identityProviderWeb.loginByFacebook(param.accessToken)

        /**
         * Only a non-null payload proceeds. Otherwise the call's exception, or a generic one, is
         * returned as a failure.
         */
        return result.getOrNull()?.takeIf { result.isSuccess }?.run {
            // Absent tokens are stored as "{}" or an empty string rather than null.
            setting.accessToken = AccessToken(accessToken ?: "{}")
            setting.identityToken = IdentityToken(idToken ?: "{}")
            setting.refreshToken = refreshToken ?: ""

            try {
                val loginSetting: Setting = get(BACKEND2_SETTING)
                // A Setting is fetched again through Koin to read the identity token. An
                // unparseable memberId yields 0, and any exception becomes a failure Result.
                Result.success(LoginResponse(loginSetting.identityToken.memberGuid, loginSetting.identityToken.memberId.toIntOrNull() ?: 0))
            } catch (e: Exception) {
                Result.failure(e)
            }
        } ?: Result.failure(result.exceptionOrNull() ?: Exception("Unknown exception"))
    }
}
