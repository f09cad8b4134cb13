package com.privovio.crypto.keystore.aes

import android.util.Base64
import com.privovio.crypto.keystore.KeyStoreSharedPreferencesHelper
import com.privovio.crypto.variable.SecurityKeySet
import java.security.SecureRandom
import javax.crypto.KeyGenerator

/**
 * The AES keys of [aesKeySets], kept Base64 in the key-store preferences file of
 * [sharedPreferencesHelper]: under each set's aesKey a 256-bit key, under its ivKey a 16-byte IV.
 *
 * @param aesAlgorithm key algorithm of [KeyGenerator]
 */
class AesKeyStoreSource(
    private val aesKeySets: List<SecurityKeySet.AesKeySet>,
    private val aesAlgorithm: String,
    private val sharedPreferencesHelper: KeyStoreSharedPreferencesHelper
) {

    /**
     * Gives each key set that has no key yet a new random key and IV. Keys already stored stay, so
     * what was encrypted with them still decrypts.
     */
    fun initKeys() {
        for (keySet in aesKeySets) {
            if (sharedPreferencesHelper.getAesKey(keySet.aesKey).isNotEmpty()) continue
            val key = KeyGenerator.getInstance(aesAlgorithm).apply { init(256) }.generateKey().encoded
            val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
            sharedPreferencesHelper.setAESKey(keySet.aesKey, Base64.encodeToString(key, Base64.NO_WRAP))
            sharedPreferencesHelper.setIv(keySet.ivKey, Base64.encodeToString(iv, Base64.NO_WRAP))
        }
    }
}

/**
 * Encrypts data with the keys of [aesKeySource]; no caller uses more than its constructor.
 */
class AesKeyStoreHelper(aesKeySource: AesKeyStoreSource, sharedPreferencesHelper: KeyStoreSharedPreferencesHelper)
