package com.privovio.crypto.keystore.hybrid

import android.content.Context
import com.privovio.crypto.keystore.KeyStoreSharedPreferencesHelper
import com.privovio.crypto.variable.SecurityKeySet

/**
 * RSA-wrapped AES keys of [hybridKeySets]; no module registers it and no caller uses more than its
 * constructor.
 */
class HybridKeyStoreSource(
    context: Context,
    hybridKeySets: List<SecurityKeySet.HybridKeySet>,
    hybridAesAlgorithm: String,
    hybridRsaAlgorithm: String,
    sharedPreferencesHelper: KeyStoreSharedPreferencesHelper
)

/**
 * Encrypts data with the keys of [keySource]; no caller uses more than its constructor.
 */
class HybridKeyStoreHelper(keySource: HybridKeyStoreSource, sharedPreferencesHelper: KeyStoreSharedPreferencesHelper)
