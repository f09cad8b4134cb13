package com.privovio.crypto.di

import app.crypto.di.definitions.AesKeyStoreConfig
import app.crypto.di.definitions.SecureAesPreferencesDefinition
import com.privovio.crypto.variable.SecurityKeySet
import org.koin.core.module.Module
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module

val AES_SHAREDPREFERENCES_NAMED: StringQualifier = named("crypto_aes_sharedPreferences")
val AES_KEY_SOURCE_NAMED: StringQualifier = named("crypto_aes_key_source")
val HYBRID_SHAREDPREFERENCES_NAMED: StringQualifier = named("crypto_hybrid_sharedPreferences")
val HYBRID_KEY_SOURCE_NAMED: StringQualifier = named("crypto_hybrid_key_source")
val RSA_SHAREDPREFERENCES_NAMED: StringQualifier = named("crypto_rsa_sharedPreferences")
val RSA_KEY_SOURCE_NAMED: StringQualifier = named("crypto_rsa_key_source")

/**
 * @param name file that keeps the AES keys
 * @param sharedPreferenceNames key sets, each naming the entries of its key, IV and data
 */
class KeyStoreAesParam(val name: String, val sharedPreferenceNames: List<SecurityKeySet.AesKeySet>)

/**
 * The Tink-encrypted [com.privovio.crypto.tink.SecureAesPreferences] in file [name], registered
 * under named([name]).
 */
fun getTinkAesModule(name: String): Module = module {
    single(named(name), definition = SecureAesPreferencesDefinition(AesKeyStoreConfig(sharedPreferencesName = name)))
}
