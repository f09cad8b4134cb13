/*
 * Logs a member in by cellphone and password through the identity provider. On success it saves
 * the returned refresh, identity and access tokens into the injected Setting, then builds a
 * LoginResponse from the stored identity token. Dependencies come from Koin when the service is
 * constructed.
 */
package com.privovio.almevia.module.service.mobileservice.cellphone

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.request.AccessToken
import com.privovio.backend2.base.model.request.IdentityToken
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.identityprovider.service.IdentityProviderWeb
import com.privovio.almevia.module.response.LoginResponse
import com.privovio.almevia.module.service.base.Backend2Service
import com.privovio.almevia.util.CellphoneString
import com.privovio.almevia.util.Tools
import org.koin.core.get

class CellphoneLoginService: Backend2Service<CellphoneLoginService.CellPhoneLoginParam, LoginResponse>() {
    class CellPhoneLoginParam(val cellPhone: String,
                              val password: String)

    private val identityProviderWeb: IdentityProviderWeb = get()
    private val setting: Setting = get(BACKEND2_SETTING)

    override suspend fun request(param: CellPhoneLoginParam): Result<LoginResponse> {
        /**
         * CellphoneString joins the fixed prefix with the entered number, and value() gives the
         * string the provider receives.
         */
        val cellPhoneStr = CellphoneString(
            "+886",
            param.cellPhone
        ).value()
        /**
         * The provider gets the Tools.md5 result, not the typed password.
         */
        val password = Tools.md5( param.password )

        val result = identityProviderWeb.loginByCellphone(cellPhoneStr, password)

        /**
         * Only a non-null payload is unwrapped. A failed call or a null payload falls to the elvis
         * branch, which returns the call's exception, or a generic one if there is none.
         */
        return result.getOrNull()?.takeIf { result.isSuccess }?.run {
            // Missing tokens are stored as an empty string or "{}", so the setters never receive
            // null.
            setting.refreshToken = refreshToken?:""
            setting.identityToken = IdentityToken(idToken?: "{}" )
            setting.accessToken = AccessToken(accessToken?: "{}" )
            try {
                val loginSetting: Setting = get(BACKEND2_SETTING)
                // A memberId that is not an integer, e.g. "abc", becomes 0. Any exception thrown
                // while reading the token becomes a failure Result.
                Result.success(LoginResponse(loginSetting.identityToken.memberGuid, loginSetting.identityToken.memberId.toIntOrNull() ?: 0))
            } catch (e: Exception) {
                Result.failure(e)
            }
        }?: Result.failure(result.exceptionOrNull()?: Exception("Unknown exception"))
    }
}
