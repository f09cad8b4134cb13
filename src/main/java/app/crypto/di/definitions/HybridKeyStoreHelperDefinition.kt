/*
 * Builds a HybridKeyStoreHelper for Koin from the hybrid key source and the hybrid preferences
 * helper, both resolved from the calling scope by named qualifier. As a config-free object, it
 * depends entirely on those registrations.
 */
package app.crypto.di.definitions

import com.privovio.crypto.di.HYBRID_KEY_SOURCE_NAMED
import com.privovio.crypto.di.HYBRID_SHAREDPREFERENCES_NAMED
import com.privovio.crypto.keystore.KeyStoreSharedPreferencesHelper
import com.privovio.crypto.keystore.hybrid.HybridKeyStoreHelper
import com.privovio.crypto.keystore.hybrid.HybridKeyStoreSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object HybridKeyStoreHelperDefinition : (Scope, DefinitionParameters) -> HybridKeyStoreHelper {

    /**
     * The parameters argument is unused, so call-site parameters cannot change the result.
     */
    override fun invoke(parametersHolder: Scope, parameters: DefinitionParameters): HybridKeyStoreHelper {

        val source = parametersHolder.get<HybridKeyStoreSource>(qualifier = HYBRID_KEY_SOURCE_NAMED)

        val prefHelper = parametersHolder.get<KeyStoreSharedPreferencesHelper>(qualifier = HYBRID_SHAREDPREFERENCES_NAMED)

        return HybridKeyStoreHelper(keySource = source, sharedPreferencesHelper = prefHelper)
    }
}
