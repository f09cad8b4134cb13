/*
 * Logs a member in by email. request sends the account and an MD5 hash of the password to the
 * identity provider. On a non-null success it writes the refresh, access and identity tokens into
 * the BACKEND2_SETTING Setting. The returned LoginResponse is read back from that Setting's
 * identity token, so the token writes must come before it is built. Web-call failures pass
 * through, with a generic Throwable when none is given.
 */
package com.privovio.almevia.module.service.mobileservice.normal

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.request.AccessToken
import com.privovio.backend2.base.model.request.IdentityToken
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.identityprovider.service.IdentityProviderWeb
import com.privovio.almevia.module.response.LoginResponse
import com.privovio.almevia.module.service.base.Backend2Service
import com.privovio.almevia.util.Tools
import org.koin.core.get

class LoginService : Backend2Service<LoginService.LoginParam, LoginResponse>() {

    private val identityProviderWeb: IdentityProviderWeb = get()
    private val setting: Setting = get(BACKEND2_SETTING)
    override suspend fun request(param: LoginParam): Result<LoginResponse> {
        val response = identityProviderWeb.loginByEmail(
            email = param.account,
            password = Tools.md5(param.password)
        )

        return if (response.isSuccess && response.getOrNull() != null) {
            //設定Token
            val loginResponseResponse = response.getOrNull()
            // A missing token is still stored, as "" for the refresh token and "{}" for the access
            // and identity tokens, so any earlier tokens are always overwritten.
            val refreshToken = loginResponseResponse?.refreshToken ?: ""
            setting.refreshToken = refreshToken
            val accessToken = loginResponseResponse?.accessToken ?: "{}"
            setting.accessToken = AccessToken(token = accessToken)
            val idToken = loginResponseResponse?.idToken ?: "{}"
            setting.identityToken = IdentityToken(token = idToken)
            try {
                // The Setting is fetched again from Koin under the same qualifier, and the member
                // fields come from its identity token. A memberId that does not parse as an Int,
                // for example "abc", gives memberPk 0.
                val koinSetting = get<Setting>(BACKEND2_SETTING)
                Result.success(
                    LoginResponse(
                        guid = koinSetting.identityToken.memberGuid,
                        memberPk = koinSetting.identityToken.memberId.toIntOrNull() ?: 0
                    )
                )
            } catch (exception: Exception) {
                Result.failure(exception)
            }
        } else {
            Result.failure(response.exceptionOrNull() ?: Throwable("Unknown exception"))
        }
    }

    data class LoginParam(val account: String, val password: String)
}
