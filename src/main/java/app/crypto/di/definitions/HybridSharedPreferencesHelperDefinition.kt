/*
 * Creates the KeyStoreSharedPreferencesHelper for the hybrid chain from the Koin-registered
 * Android context and config.param.hybridSharedPreferencesName.
 */
package app.crypto.di.definitions

import com.privovio.crypto.keystore.KeyStoreSharedPreferencesHelper
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 設定 [KeyStoreSharedPreferencesHelper]的產生辦法
 *
 * @param config Hybrid Key store 相關設定
 */
class HybridSharedPreferencesHelperDefinition(private val config: HybridKeyStoreConfig) :
    (Scope, DefinitionParameters) -> KeyStoreSharedPreferencesHelper {

    override fun invoke(parametersHolder: Scope, parameters: DefinitionParameters): KeyStoreSharedPreferencesHelper {
        // This is built exactly like the AES and RSA variants; only the config type and the name
        // field read from it differ.
        return KeyStoreSharedPreferencesHelper(
            parametersHolder.androidContext(),
            config.param.hybridSharedPreferencesName
        )
    }
}
