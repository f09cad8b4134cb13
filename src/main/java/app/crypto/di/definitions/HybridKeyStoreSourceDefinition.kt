/*
 * Creates the HybridKeyStoreSource for Koin from three inputs: the Android context, the key sets
 * plus both AES and RSA algorithm settings from HybridKeyStoreConfig.param, and the preferences
 * helper resolved under the hybrid qualifier.
 */
package app.crypto.di.definitions

import com.privovio.crypto.di.HYBRID_SHAREDPREFERENCES_NAMED
import com.privovio.crypto.keystore.KeyStoreSharedPreferencesHelper
import com.privovio.crypto.keystore.hybrid.HybridKeyStoreSource
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 設定 [HybridKeyStoreSource] 的產生辦法
 *
 * @param config Hybrid Key store 相關設定
 */
class HybridKeyStoreSourceDefinition(private val config: HybridKeyStoreConfig) : (Scope, DefinitionParameters) -> HybridKeyStoreSource {
    override fun invoke(parametersHolder: Scope, parameters: DefinitionParameters): HybridKeyStoreSource {

        // Unlike the AES source, this source also needs the Android context, so Koin must have
        // been started with one registered.
        val context = parametersHolder.androidContext()

        val hybridKeySets = config.param.hybridKeySets
        val hybridAesAlgorithm = config.param.hybridAesAlgorithm
        val hybridRsaAlgorithm = config.param.hybridRsaAlgorithm
        // This is the same qualifier that HybridKeyStoreHelperDefinition resolves, so both receive
        // whatever that registration provides.
        val sharedPreferencesHelper =
            parametersHolder.get<KeyStoreSharedPreferencesHelper>(qualifier = HYBRID_SHAREDPREFERENCES_NAMED)
        return HybridKeyStoreSource(
            context = context,
            hybridKeySets = hybridKeySets,
            hybridAesAlgorithm = hybridAesAlgorithm,
            hybridRsaAlgorithm = hybridRsaAlgorithm,
            sharedPreferencesHelper = sharedPreferencesHelper
        )
    }
}
