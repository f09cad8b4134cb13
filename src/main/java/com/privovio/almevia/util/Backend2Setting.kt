/*
 * Backs each backend2 Setting property with a field of the preference manager, so every read goes
 * to preferences and nothing is cached in this class. The two token types are stored as their
 * originContent strings and rebuilt on each read, so two reads give separate objects holding the
 * same text. Platform is stored by its enum name.
 */
package com.privovio.almevia.util

import com.privovio.backend2.base.model.request.AccessToken
import com.privovio.backend2.base.model.request.IdentityToken
import com.privovio.backend2.base.model.setting.Platform
import com.privovio.backend2.base.model.setting.Setting

/**
 * The backend2 [Setting] kept in the login library's preferences, so that tokens stored by a
 * login are the ones every backend2 call sends.
 */
internal class Backend2Setting(private val preferenceManager: AlmeViaSharedPreferenceManager) : Setting {
    override var domainUrl: String
        get() = preferenceManager.domainUrl
        set(value) {
            preferenceManager.domainUrl = value
        }
    override var accessToken: AccessToken
        get() = AccessToken(preferenceManager.accessToken)
        set(value) {
            preferenceManager.accessToken = value.originContent
        }
    override var refreshToken: String
        get() = preferenceManager.refreshToken
        set(value) {
            preferenceManager.refreshToken = value
        }
    override var identityToken: IdentityToken
        get() = IdentityToken(preferenceManager.identityToken)
        set(value) {
            preferenceManager.identityToken = value.originContent
        }
    /**
     * An empty or unknown stored name falls back to Platform.Android instead of throwing.
     */
    override var platform: Platform
        get() = Platform.values().firstOrNull { it.name == preferenceManager.platform } ?: Platform.Android
        set(value) {
            preferenceManager.platform = value.name
        }
    override var appVersion: String
        get() = preferenceManager.appVersion
        set(value) {
            preferenceManager.appVersion = value
        }
    override var appVersionCode: Int
        get() = preferenceManager.appVersionCode
        set(value) {
            preferenceManager.appVersionCode = value
        }
    override var appId: Int
        get() = preferenceManager.appId
        set(value) {
            preferenceManager.appId = value
        }
    override var clientId: String
        get() = preferenceManager.clientId
        set(value) {
            preferenceManager.clientId = value
        }

    /** Forgets the member's tokens; the identity token goes back to "{}", nobody. */
    override fun clear() {
        // Only the three token values are reset; domain, platform, app and client settings stay as
        // they were.
        preferenceManager.accessToken = ""
        preferenceManager.refreshToken = ""
        preferenceManager.identityToken = "{}"
    }
}
