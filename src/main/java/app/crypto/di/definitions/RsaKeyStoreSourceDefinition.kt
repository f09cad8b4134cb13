/*
 * Creates the RsaKeyStoreSource for Koin from the Android context plus the key sets and algorithm
 * in RsaKeyStoreConfig.param.
 */
package app.crypto.di.definitions

import com.privovio.crypto.keystore.rsa.RsaKeyStoreSource
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 設定 [RsaKeyStoreSource] 的產生辦法
 *
 * @param config RSA Key store 相關設定
 */
class RsaKeyStoreSourceDefinition(private val config: RsaKeyStoreConfig) : (Scope, DefinitionParameters) -> RsaKeyStoreSource {
    override fun invoke(parametersHolder: Scope, parameters: DefinitionParameters): RsaKeyStoreSource {
        // Unlike the AES and hybrid sources, this source is not given a shared-preferences helper.
        return RsaKeyStoreSource(
            context = parametersHolder.androidContext(),
            rsaKeySets = config.param.rsaKeySets,
            rsaAlgorithm = config.param.rsaAlgorithm
        )
    }
}
