/*
 * Builds an RsaKeyStoreHelper for Koin from the RSA key source and the RSA preferences helper,
 * each resolved from the calling scope by named qualifier. As a config-free object, it relies on
 * both being registered.
 */
package app.crypto.di.definitions

import com.privovio.crypto.di.RSA_KEY_SOURCE_NAMED
import com.privovio.crypto.di.RSA_SHAREDPREFERENCES_NAMED
import com.privovio.crypto.keystore.KeyStoreSharedPreferencesHelper
import com.privovio.crypto.keystore.rsa.RsaKeyStoreHelper
import com.privovio.crypto.keystore.rsa.RsaKeyStoreSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object RsaKeyStoreHelperDefinition : (Scope, DefinitionParameters) -> RsaKeyStoreHelper {

    /**
     * The parameters argument is ignored, so every input comes from the scope.
     */
    override fun invoke(parametersHolder: Scope, parameters: DefinitionParameters): RsaKeyStoreHelper {

        val source = parametersHolder.get<RsaKeyStoreSource>(qualifier = RSA_KEY_SOURCE_NAMED)

        val prefHelper = parametersHolder.get<KeyStoreSharedPreferencesHelper>(qualifier = RSA_SHAREDPREFERENCES_NAMED)

        return RsaKeyStoreHelper(rsaKeySource = source, sharedPreferencesHelper = prefHelper)
    }
}
