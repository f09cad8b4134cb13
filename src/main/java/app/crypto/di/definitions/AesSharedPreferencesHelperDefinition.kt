/*
 * Creates the KeyStoreSharedPreferencesHelper for the AES chain, using the Koin-registered Android
 * context and the preferences file name from AesKeyStoreConfig.param.
 */
package app.crypto.di.definitions

import com.privovio.crypto.keystore.KeyStoreSharedPreferencesHelper
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 設定 [KeyStoreSharedPreferencesHelper]的產生辦法
 *
 * @param config AES Key store 相關設定
 */
class AesSharedPreferencesHelperDefinition(private val config: AesKeyStoreConfig) :
    (Scope, DefinitionParameters) -> KeyStoreSharedPreferencesHelper {

    override fun invoke(parametersHolder: Scope, parameters: DefinitionParameters): KeyStoreSharedPreferencesHelper {
        // androidContext() only works if an Android context was registered when Koin started.
        return KeyStoreSharedPreferencesHelper(
            parametersHolder.androidContext(),
            config.param.aesSharedPreferencesName
        )
    }
}
