/*
 * Builds the Koin module of the key-store AES source from one KeyStoreAesParam, together with its
 * preferences helper and key-store helper, all as singletons.
 */
package com.privovio.crypto.di

import app.crypto.di.definitions.AesKeyStoreConfig
import app.crypto.di.definitions.AesKeyStoreHelperDefinition
import app.crypto.di.definitions.AesKeyStoreSourceDefinition
import app.crypto.di.definitions.AesSharedPreferencesHelperDefinition
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The key-store AES source, its preferences file and its helper; [CryptoHelper.initKeyStoreAesSource]
 * makes the keys once Koin has started.
 */
fun getKeyStoreAesModule(param: KeyStoreAesParam): Module {
    // The same param.name names the preferences file and the AES preferences of the config, and
    // all the param's key sets go into it.
    val config = AesKeyStoreConfig(
        sharedPreferencesName = param.name,
        param = AesKeyStoreConfig.Param(
            aesKeySets = param.sharedPreferenceNames,
            aesSharedPreferencesName = param.name
        )
    )
    return module {
        // These two use the fixed qualifiers of CryptoModule, so CryptoHelper finds the source
        // under AES_KEY_SOURCE_NAMED whatever name the param gives.
        single(AES_SHAREDPREFERENCES_NAMED, definition = AesSharedPreferencesHelperDefinition(config))
        single(AES_KEY_SOURCE_NAMED, definition = AesKeyStoreSourceDefinition(config))
        single(definition = AesKeyStoreHelperDefinition)
    }
}
