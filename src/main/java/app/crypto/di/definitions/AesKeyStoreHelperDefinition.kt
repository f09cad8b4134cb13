/*
 * Builds an AesKeyStoreHelper for Koin from two dependencies looked up in the calling scope by
 * named qualifier. As a config-free object, it needs both the AES key source and the AES
 * preferences helper to be registered under those names.
 */
package app.crypto.di.definitions

import com.privovio.crypto.di.AES_KEY_SOURCE_NAMED
import com.privovio.crypto.di.AES_SHAREDPREFERENCES_NAMED
import com.privovio.crypto.keystore.KeyStoreSharedPreferencesHelper
import com.privovio.crypto.keystore.aes.AesKeyStoreHelper
import com.privovio.crypto.keystore.aes.AesKeyStoreSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AesKeyStoreHelperDefinition : (Scope, DefinitionParameters) -> AesKeyStoreHelper {

    /**
     * The parameters argument is unused, so every input comes from the scope.
     */
    override fun invoke(parametersHolder: Scope, parameters: DefinitionParameters): AesKeyStoreHelper {

        val source = parametersHolder.get<AesKeyStoreSource>(qualifier = AES_KEY_SOURCE_NAMED)

        val prefHelper = parametersHolder.get<KeyStoreSharedPreferencesHelper>(qualifier = AES_SHAREDPREFERENCES_NAMED)

        return AesKeyStoreHelper(aesKeySource = source, sharedPreferencesHelper = prefHelper)
    }
}
