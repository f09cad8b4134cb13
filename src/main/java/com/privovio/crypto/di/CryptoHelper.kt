package com.privovio.crypto.di

import com.google.crypto.tink.config.TinkConfig
import com.privovio.crypto.keystore.aes.AesKeyStoreSource
import org.koin.core.KoinComponent
import org.koin.core.get

object CryptoHelper : KoinComponent {

    /**
     * Registers Tink's primitives; runs before any encrypted preferences are opened.
     */
    fun registerTink() {
        TinkConfig.register()
    }

    /**
     * Makes the keys of the module from [getKeyStoreAesModule]; runs after Koin has started.
     */
    fun initKeyStoreAesSource() {
        get<AesKeyStoreSource>(AES_KEY_SOURCE_NAMED).initKeys()
    }
}
