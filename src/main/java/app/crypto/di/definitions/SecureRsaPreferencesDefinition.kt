/*
 * Creates a SecureRsaPreferences for Koin from the Android context and a preferences name taken
 * from HybridKeyStoreConfig rather than RsaKeyStoreConfig.
 */
package app.crypto.di.definitions

import com.privovio.crypto.tink.SecureRsaPreferences
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 設定 [SecureRsaPreferences] 的產生辦法
 *
 * @param config Hybrid Key store 相關設定
 */
class SecureRsaPreferencesDefinition(private val config: HybridKeyStoreConfig) : (Scope, DefinitionParameters) -> SecureRsaPreferences {

    override fun invoke(parametersHolder: Scope, parameters: DefinitionParameters): SecureRsaPreferences {

        // This uses the top-level config.sharedPreferencesName rather than the
        // config.param.hybridSharedPreferencesName that the hybrid preferences helper definition
        // reads.
        return SecureRsaPreferences(
            context = parametersHolder.androidContext(),
            sharedPreferencesName = config.sharedPreferencesName
        )
    }
}
