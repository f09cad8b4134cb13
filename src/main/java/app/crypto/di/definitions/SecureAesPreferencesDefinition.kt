/*
 * Creates a SecureAesPreferences for Koin from the Android context and a preferences name taken
 * from AesKeyStoreConfig.
 */
package app.crypto.di.definitions

import com.privovio.crypto.tink.SecureAesPreferences
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 設定 [SecureAesPreferences] 的產生辦法
 *
 * @param config AES Key store 相關設定
 */
class SecureAesPreferencesDefinition(private val config: AesKeyStoreConfig) : (Scope, DefinitionParameters) -> SecureAesPreferences {

    override fun invoke(parametersHolder: Scope, parameters: DefinitionParameters): SecureAesPreferences {

        // This reads the top-level config.sharedPreferencesName, not the
        // config.param.aesSharedPreferencesName that the AES preferences helper definition uses.
        return SecureAesPreferences(
            context = parametersHolder.androidContext(),
            sharedPreferencesName = config.sharedPreferencesName
        )
    }

}
