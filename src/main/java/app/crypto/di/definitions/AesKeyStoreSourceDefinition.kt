/*
 * Creates the AesKeyStoreSource for Koin by combining two things: the key sets and algorithm read
 * from the injected AesKeyStoreConfig, and the shared-preferences helper resolved from the scope.
 */
package app.crypto.di.definitions

import com.privovio.crypto.di.AES_SHAREDPREFERENCES_NAMED
import com.privovio.crypto.keystore.KeyStoreSharedPreferencesHelper
import com.privovio.crypto.keystore.aes.AesKeyStoreSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 設定 [AesKeyStoreSource] 的產生辦法
 *
 * @param config AES Key store 相關設定
 */
class AesKeyStoreSourceDefinition(private val config: AesKeyStoreConfig) : (Scope, DefinitionParameters) -> AesKeyStoreSource {
    override fun invoke(parametersHolder: Scope, parameters: DefinitionParameters): AesKeyStoreSource {

        val aesKeySets = config.param.aesKeySets
        val aesAlgorithm = config.param.aesAlgorithm
        // This is resolved under the same AES qualifier that AesKeyStoreHelperDefinition uses, so
        // the source and the helper both receive whatever instance Koin's registration for that
        // name provides.
        val sharedPreferencesHelper =
            parametersHolder.get<KeyStoreSharedPreferencesHelper>(qualifier = AES_SHAREDPREFERENCES_NAMED)
        return AesKeyStoreSource(
            aesKeySets = aesKeySets,
            aesAlgorithm = aesAlgorithm,
            sharedPreferencesHelper = sharedPreferencesHelper
        )
    }
}
