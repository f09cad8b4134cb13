/*
 * Creates the KeyStoreSharedPreferencesHelper for the RSA chain from the Koin-registered Android
 * context and config.param.rsaSharedPreferencesName.
 */
package app.crypto.di.definitions

import com.privovio.crypto.keystore.KeyStoreSharedPreferencesHelper
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 設定 [KeyStoreSharedPreferencesHelper]的產生辦法
 *
 * @param config RSA Key store 相關設定
 */
class RsaSharedPreferencesHelperDefinition(private val config: RsaKeyStoreConfig) :
    (Scope, DefinitionParameters) -> KeyStoreSharedPreferencesHelper {

    override fun invoke(parametersHolder: Scope, parameters: DefinitionParameters): KeyStoreSharedPreferencesHelper {
        // RsaKeyStoreHelperDefinition looks this type up under RSA_SHAREDPREFERENCES_NAMED,
        // whereas the RSA source takes no preferences helper.
        return KeyStoreSharedPreferencesHelper(
            parametersHolder.androidContext(),
            config.param.rsaSharedPreferencesName
        )
    }
}
