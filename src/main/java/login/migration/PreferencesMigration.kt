/*
 * Supplies the encrypted preference store login_library_sharedPreference_2, first moving values
 * into it from two earlier stores: a plain SharedPreferences file and an older
 * SecureAesPreferences file. Migration runs only when at least one earlier store has entries. It
 * copies eleven fixed keys and then clears both earlier stores, so later calls skip it. Account,
 * password, shown account and uid come from the older encrypted store. Notification token, aaid,
 * the three first-use flags and both login types come from the plain store.
 */
package login.migration

import android.content.Context
import com.privovio.crypto.tink.SecureAesPreferences
import com.privovio.almevia.module.variable.loginlibraryenum.LoginType

class PreferencesMigration(private val context: Context) : () -> SecureAesPreferences {

    override fun invoke(): SecureAesPreferences {
        val newPreferences = SecureAesPreferences(context, "login_library_sharedPreference_2")
        val legacyPreferences =
            context.getSharedPreferences("login_library_sharedPreference_mainKey", Context.MODE_PRIVATE)
        val oldPreferences = SecureAesPreferences(context, "login_library_crypto_sharedPreference")

        // If both earlier stores are empty, let is skipped and the new store is returned without
        // any writes.
        oldPreferences.all.takeIf {
            it.isNotEmpty() || legacyPreferences.all.isNotEmpty()
        }?.let {
            // Missing keys are written with their defaults, so all eleven keys exist afterwards.
            // For example, a missing nowLoginType becomes LoginType.DEFAULT.value and a missing
            // first-use flag becomes true. Existing values in the new store under these keys are
            // overwritten.
            newPreferences.edit()
                .putString(
                    "almeVia_user_account",
                    oldPreferences.getString("almeVia_user_account", "")
                )
                .putString(
                    "almeVia_user_password",
                    oldPreferences.getString("almeVia_user_password", "")
                )
                .putString(
                    "almeVia_notificationToken",
                    legacyPreferences.getString("almeVia_notificationToken", "")
                )
                .putString(
                    "almeVia_aaid",
                    legacyPreferences.getString("almeVia_aaid", "")
                )
                .putString(
                    "almeVia_show_account_key",
                    oldPreferences.getString("almeVia_show_account_key", "未知")
                )
                .putString(
                    "almeVia_show_uid_key",
                    oldPreferences.getString("almeVia_show_uid_key", "")
                )
                .putBoolean(
                    "almeVia_isFirstInBlankLoginPage",
                    legacyPreferences.getBoolean("almeVia_isFirstInBlankLoginPage", true)
                )
                .putBoolean(
                    "almeVia_isFirstUseAppKey",
                    legacyPreferences.getBoolean("almeVia_isFirstUseAppKey", true)
                )
                .putBoolean(
                    "almeVia_isLastTimeIsFirstUseAppKey",
                    legacyPreferences.getBoolean("almeVia_isLastTimeIsFirstUseAppKey", true)
                )
                .putInt(
                    "almeVia_latestLoginType",
                    legacyPreferences.getInt("almeVia_latestLoginType", LoginType.DEFAULT.value)
                )
                .putInt(
                    "almeVia_nowLoginType",
                    legacyPreferences.getInt("almeVia_nowLoginType", LoginType.DEFAULT.value)
                )
                .apply()
            // The auth token itself is not copied. Only a non-empty old token sets the
            // isNeedAuthTokenMigration flag; an absent or empty token writes nothing.
            if (!oldPreferences.getString("almeVia_authToken", "").isNullOrEmpty()) {
                newPreferences.edit().putBoolean(
                    "almeVia_isNeedAuthTokenMigration",
                    true
                ).apply()
            }
            // Both earlier stores are cleared after the copy edit has been applied, so their
            // values are read before they are removed.
            legacyPreferences.edit().clear().apply()
            oldPreferences.edit().clear().apply()
        }

        // The same new store is returned whether or not the migration ran.
        return newPreferences
    }
}
