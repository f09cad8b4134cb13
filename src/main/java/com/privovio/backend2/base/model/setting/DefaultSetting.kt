/*
 * Each property reads or writes one SharedPreferences key on every access, with no cached copy, so
 * the next call anywhere sees a new value. Unset keys give defaults: empty strings, -1 for
 * numbers, and "{}" for the identity token.
 */
package com.privovio.backend2.base.model.setting

import com.privovio.backend2.base.model.request.AccessToken
import com.privovio.backend2.base.model.request.IdentityToken

/**
 * Setting kept in [BackendSettingSharedPreference]; tokens are stored as their raw strings.
 */
class DefaultSetting(private val preference: BackendSettingSharedPreference) : Setting {
    override var domainUrl: String
        get() = preference.getString(DOMAIN_URL, "")
        set(value) = preference.put(DOMAIN_URL, value)
    override var accessToken: AccessToken
        get() = AccessToken(preference.getString(ACCESS_TOKEN, ""))
        set(value) = preference.put(ACCESS_TOKEN, value.originContent)
    override var refreshToken: String
        get() = preference.getString(REFRESH_TOKEN, "")
        set(value) = preference.put(REFRESH_TOKEN, value)
    /**
     * The "{}" default parses to an empty claim set, so memberGuid and memberId stay empty until a
     * token is stored.
     */
    override var identityToken: IdentityToken
        get() = IdentityToken(preference.getString(IDENTITY_TOKEN, "{}"))
        set(value) = preference.put(IDENTITY_TOKEN, value.originContent)
    /**
     * A stored name that matches no Platform constant makes valueOf throw
     * IllegalArgumentException.
     */
    override var platform: Platform
        get() = Platform.valueOf(preference.getString(PLATFORM, Platform.Android.name))
        set(value) = preference.put(PLATFORM, value.name)
    override var appVersion: String
        get() = preference.getString(APP_VERSION, "")
        set(value) = preference.put(APP_VERSION, value)
    override var appVersionCode: Int
        get() = preference.getInt(APP_VERSION_CODE, -1)
        set(value) = preference.put(APP_VERSION_CODE, value)
    override var appId: Int
        get() = preference.getInt(APP_ID, -1)
        set(value) = preference.put(APP_ID, value)
    override var clientId: String
        get() = preference.getString(CLIENT_ID, "")
        set(value) = preference.put(CLIENT_ID, value)

    /**
     * Only the three token keys are removed. Domain, platform and app identity survive, and the
     * token getters fall back to their defaults.
     */
    override fun clear() = preference.remove(ACCESS_TOKEN, REFRESH_TOKEN, IDENTITY_TOKEN)

    /**
     * These are the key names; changing one leaves values stored under the old key unread.
     */
    private companion object {
        const val DOMAIN_URL = "domain_url"
        const val ACCESS_TOKEN = "access_token"
        const val REFRESH_TOKEN = "refresh_token"
        const val IDENTITY_TOKEN = "identity_token"
        const val PLATFORM = "platform"
        const val APP_VERSION = "app_version"
        const val APP_VERSION_CODE = "app_version_code"
        const val APP_ID = "app_id"
        const val CLIENT_ID = "client_id"
    }
}
