/*
 * Renews tokens. request sends the refresh token held in the BACKEND2_SETTING Setting to the
 * identity provider, and on a non-null success it overwrites that Setting's access and refresh
 * tokens with the reply. It returns Unit on success and otherwise the web call's exception or a
 * generic one. The identity token is left untouched.
 */
package com.privovio.almevia.module.service.mobileservice.normal

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.request.AccessToken
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.identityprovider.service.IdentityProviderWeb
import com.privovio.almevia.module.service.base.Backend2Service
import org.koin.core.get

class RefreshTokenService : Backend2Service<Unit, Unit>() {

    private val identityProviderWeb: IdentityProviderWeb = get()
    private val setting: Setting = get(BACKEND2_SETTING)

    public override suspend fun request(param: Unit): Result<Unit> {
        val result = identityProviderWeb.refreshToken(refreshToken = setting.refreshToken)
        return if (result.isSuccess && result.getOrNull() != null) {
            val body = result.getOrNull()
            setting.accessToken = AccessToken(token = body?.accessToken ?: "{}")
            setting.refreshToken = body?.refreshToken ?: ""
            try {
                Result.success(Unit)
            } catch (exception: Exception) {
                Result.failure(exception)
            }
        } else {
            Result.failure(result.exceptionOrNull() ?: Exception("Unknown exception"))
        }
    }
}
