package app.crypto.di.definitions

import com.privovio.crypto.variable.SecurityKeySet

/**
 * Settings of the AES definitions.
 *
 * @param sharedPreferencesName file of the Tink-encrypted [com.privovio.crypto.tink.SecureAesPreferences]
 * @param param key sets of the key-store source, and the file that holds their keys
 */
class AesKeyStoreConfig(val sharedPreferencesName: String, val param: Param = Param(emptyList())) {
    class Param(
        val aesKeySets: List<SecurityKeySet.AesKeySet>,
        val aesAlgorithm: String = "AES",
        val aesSharedPreferencesName: String = ""
    )
}

/**
 * Settings of the hybrid (RSA-wrapped AES) definitions.
 */
class HybridKeyStoreConfig(val sharedPreferencesName: String, val param: Param) {
    class Param(
        val hybridKeySets: List<SecurityKeySet.HybridKeySet>,
        val hybridAesAlgorithm: String,
        val hybridRsaAlgorithm: String,
        val hybridSharedPreferencesName: String
    )
}

/**
 * Settings of the RSA definitions.
 */
class RsaKeyStoreConfig(val param: Param) {
    class Param(
        val rsaKeySets: List<SecurityKeySet.RsaKeySet>,
        val rsaAlgorithm: String,
        val rsaSharedPreferencesName: String
    )
}
