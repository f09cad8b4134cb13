package com.privovio.crypto.keystore.rsa

import android.content.Context
import com.privovio.crypto.keystore.KeyStoreSharedPreferencesHelper
import com.privovio.crypto.variable.SecurityKeySet

/**
 * RSA key pairs of [rsaKeySets]; no module registers it and no caller uses more than its
 * constructor.
 */
class RsaKeyStoreSource(context: Context, rsaKeySets: List<SecurityKeySet.RsaKeySet>, rsaAlgorithm: String)

/**
 * Encrypts data with the keys of [rsaKeySource]; no caller uses more than its constructor.
 */
class RsaKeyStoreHelper(rsaKeySource: RsaKeyStoreSource, sharedPreferencesHelper: KeyStoreSharedPreferencesHelper)
