/*
 * Persists app and login state in one private SharedPreferences file and exposes each value as a
 * typed property or as a getter and setter pair. getInstance lazily creates one process-wide
 * instance bound to the application context. The file itself is opened only on the first access to
 * sharedPreferences. Reads supply a default when a key is absent, and writes go through either
 * putPreference or edit blocks, all applied asynchronously. The two member properties are not
 * stored here; they read the identity token of a Setting resolved from Koin.
 */
package com.privovio.almevia.util

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.almevia.module.variable.loginlibraryenum.LoginType
import org.koin.java.KoinJavaComponent

/**
 * Handle SharePreference data to get,set or clear method in this class.
 *
 * Property dataType as following：[Int],[Float],[Boolean],[String],[Long]
 */
class AlmeViaSharedPreferenceManager private constructor(context: Context) {
    /**
     * The file is opened on the first read or write, so constructing the manager does no disk
     * work. Every stored key below lives in this one file.
     */
    val sharedPreferences: SharedPreferences by lazy {
        context.getSharedPreferences("almeVia_sharedPreference", Context.MODE_PRIVATE)
    }

    /**
     * clear all shared preference data in [sharedPreferences]
     */
    fun clear() = sharedPreferences.edit().run {
        // This removes every key, so afterwards each getter returns its own default: isFirstUseApp
        // reads true again and appId reads -1.
        clear()
        apply()
    }

    /**
     * put data into preference with given [tag],[para]
     */
    private fun <T> putPreference(tag: String, para: T) {
        // Dispatches on the runtime type of para. A value of any other type, such as a Double or
        // null, matches no branch and is not written.
        when (para) {
            is Int -> sharedPreferences.edit().putInt(tag, para).apply()
            is String -> sharedPreferences.edit().putString(tag, para).apply()
            is Long -> sharedPreferences.edit().putLong(tag, para).apply()
            is Boolean -> sharedPreferences.edit().putBoolean(tag, para).apply()
            is Float -> sharedPreferences.edit().putFloat(tag, para).apply()
        }
    }

    /**
     * Check first time use this app or not.
     *
     * Default:true
     */
    var isFirstUseApp: Boolean
        get() = sharedPreferences.getBoolean("almeVia_isFirstUseAppKey", true)
        /**
         * Only code inside the module can write this; outside callers can only read it.
         */
        internal set(value) = putPreference("almeVia_isFirstUseAppKey", value)

    /**
     * record is_first_use_app is true or not for last time.
     *
     * Default:true
     */
    var isLastTimeIsFirstUseApp: Boolean
        get() = sharedPreferences.getBoolean("almeVia_isLastTimeIsFirstUseAppKey", true)
        internal set(value) = putPreference("almeVia_isLastTimeIsFirstUseAppKey", value)

    /**
     * record the AAID.
     */
    fun getAaid(): String {
        // The elvis operator covers the nullable return type of getString, so callers get an empty
        // string when nothing is stored.
        return sharedPreferences.getString("almeVia_aaid", "") ?: ""
    }

    internal fun setAaid(value: String) {
        putPreference("almeVia_aaid", value)
    }

    /**
     * record the notification token.
     */
    fun getNotificationToken(): String {
        return sharedPreferences.getString("almeVia_notificationToken", "") ?: ""
    }

    internal fun setNotificationToken(value: String) {
        putPreference("almeVia_notificationToken", value)
    }

    /**
     * Reads true when this key has never been written.
     */
    var isNeedRememberPassword: Boolean
        get() = sharedPreferences.getBoolean("almeVia_isNeedRememberPasswordKey", true)
        internal set(value) = putPreference("almeVia_isNeedRememberPasswordKey", value)

    @Deprecated("No longer required for JWT authorization")
    fun getAuthToken(): String {
        // Forwards to identityToken, so it returns the stored identity token string, or {} when
        // none is stored.
        return identityToken
    }

    /**
     * Reads false until something in the module sets it.
     */
    internal var isNeedAuthTokenMigration: Boolean
        get() = sharedPreferences.getBoolean("almeVia_isNeedAuthTokenMigration", false)
        set(value) = putPreference("almeVia_isNeedAuthTokenMigration", value)

    /**
     * A missing key yields the empty default, so the !! only narrows the nullable return type.
     */
    var accessToken: String
        get() = sharedPreferences.getString("access_token", "")!!
        set(value) {
            sharedPreferences.edit {
                putString("access_token", value)
            }
        }

    var refreshToken: String
        get() = sharedPreferences.getString("refresh_token", "")!!
        set(value) {
            sharedPreferences.edit {
                putString("refresh_token", value)
            }
        }

    /**
     * The fallback is the text {}, not an empty string, so callers that check for emptiness will
     * not see this value as unset.
     */
    var identityToken: String
        get() = sharedPreferences.getString("identity_token", "{}")!!
        set(value) {
            sharedPreferences.edit {
                putString("identity_token", value)
            }
        }

    /**
     * [domainUrl] is latest domain url, falls back to a default url when none is stored.
     */
    var domainUrl: String
        get() = sharedPreferences.getString(
            "domain_url",
            "https://www.domain.example/"
        )!!
        set(value) {
            sharedPreferences.edit {
                putString("domain_url", value)
            }
        }

    /**
     * Nothing is stored here. Each read resolves the Setting registered under BACKEND2_SETTING
     * from the global Koin container, so Koin must already be started.
     */
    @Deprecated("Use backend setting")
    val memberGuid: String
        get() = KoinJavaComponent.getKoin().get<Setting>(BACKEND2_SETTING).identityToken.memberGuid

    @Deprecated("Use backend setting")
    val memberPk: Int
        get() = KoinJavaComponent.getKoin().get<Setting>(BACKEND2_SETTING).identityToken.memberId.toIntOrNull() ?: 0

    var platform: String
        get() = sharedPreferences.getString("platform", "")!!
        set(value) {
            sharedPreferences.edit {
                putString("platform", value)
            }
        }

    var appVersion: String
        get() = sharedPreferences.getString("app_version", "")!!
        set(value) {
            sharedPreferences.edit {
                putString("app_version", value)
            }
        }

    /**
     * A value of -1 means no version code has been stored; appId below uses the same marker.
     */
    var appVersionCode: Int
        get() = sharedPreferences.getInt("app_version_code", -1)
        set(value) {
            sharedPreferences.edit {
                putInt("app_version_code", value)
            }
        }

    var appId: Int
        get() = sharedPreferences.getInt("app_id", -1)
        set(value) {
            sharedPreferences.edit {
                putInt("app_id", value)
            }
        }

    var clientId: String
        get() = sharedPreferences.getString("client_id", "")!!
        set(value) {
            sharedPreferences.edit {
                putString("client_id", value)
            }
        }

    var userAccount: String
        get() = sharedPreferences.getString("almeVia_user_account", "")!!
        internal set(value) {
            sharedPreferences.edit().putString("almeVia_user_account", value).apply()
        }

    var userPassword: String
        get() = sharedPreferences.getString("almeVia_user_password", "")!!
        internal set(value) {
            sharedPreferences.edit().putString("almeVia_user_password", value).apply()
        }

    var guestAccount: String
        get() = sharedPreferences.getString("almeVia_guest_account", "")!!
        internal set(value) {
            sharedPreferences.edit().putString("almeVia_guest_account", value).apply()
        }

    var guestPassword: String
        get() = sharedPreferences.getString("almeVia_guest_password", "")!!
        set(value) {
            sharedPreferences.edit().putString("almeVia_guest_password", value).apply()
        }

    /**
     * The type is stored as its Int value and mapped back through LoginType.getLoginType. When the
     * key is absent, the value of LoginType.DEFAULT is looked up instead.
     */
    var latestLoginType: LoginType
        get() = LoginType.getLoginType(
            sharedPreferences.getInt(
                "almeVia_latestLoginType",
                LoginType.DEFAULT.value
            )
        )
        internal set(type) {
            putPreference("almeVia_latestLoginType", type.value)
        }

    /**
     * Uses the same encoding as latestLoginType but its own key, so the two values can differ.
     */
    var nowLoginType: LoginType
        get() = LoginType.getLoginType(
            sharedPreferences.getInt(
                "almeVia_nowLoginType",
                LoginType.DEFAULT.value
            )
        )
        internal set(type) {
            putPreference("almeVia_nowLoginType", type.value)
        }

    var isFirstInBlankLoginPage: Boolean
        get() = sharedPreferences.getBoolean("almeVia_isFirstInBlankLoginPage", true)
        internal set(value) = putPreference("almeVia_isFirstInBlankLoginPage", value)

    var showUid: String
        get() = sharedPreferences.getString("almeVia_show_uid_key", "")!!
        set(value) {
            sharedPreferences.edit().putString("almeVia_show_uid_key", value).apply()
        }

    /**
     * Unlike the other strings here, this one falls back to a non-empty text when unset.
     */
    var showAccount: String
        get() = sharedPreferences.getString("almeVia_show_account_key", "未知")!!
        set(value) {
            sharedPreferences.edit().putString("almeVia_show_account_key", value).apply()
        }

    /**
     * The key isGuestLogin lacks the almeVia_ prefix that the neighbouring keys carry, so it must
     * be matched exactly when read elsewhere.
     */
    internal var isGuest: Boolean
        get() = sharedPreferences.getBoolean("isGuestLogin", false)
        set(value) = putPreference("isGuestLogin", value)

    companion object {

        // With @Volatile, an instance published by one thread is visible to other threads without
        // their entering the lock.
        @Volatile
        private var sharedInstance: AlmeViaSharedPreferenceManager? = null

        fun getInstance(context: Context): AlmeViaSharedPreferenceManager {
            // This is double-checked locking: once the instance is set, the fast path skips the
            // lock. The second check inside synchronized stops two threads that both saw null from
            // creating two instances.
            return sharedInstance ?: synchronized(this) {
                // The application context is kept rather than the given one, so passing an
                // Activity does not hold it in memory. The context of the first call wins, and
                // later calls ignore theirs.
                sharedInstance ?: AlmeViaSharedPreferenceManager(context.applicationContext).also {
                    sharedInstance = it
                }
            }
        }
    }
}
