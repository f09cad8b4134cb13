package com.privovio.backend2.base.model.setting

import com.privovio.backend2.base.model.request.AccessToken
import com.privovio.backend2.base.model.request.IdentityToken

/**
 * What every backend2 client reads per call: where the servers are, who the app is and the
 * signed-in member's tokens. Koin hands it out under BACKEND2_SETTING.
 */
interface Setting {
    /** Base URL of the app's servers; requests of the backend2 Retrofit go there. */
    var domainUrl: String
    var accessToken: AccessToken
    var refreshToken: String
    var identityToken: IdentityToken
    var platform: Platform
    var appVersion: String
    var appVersionCode: Int
    var appId: Int
    var clientId: String

    /** Forgets the member's tokens (log out). */
    fun clear()
}
