/*
 * Models three kinds of key sets as a sealed hierarchy, so a when over SecurityKeySet can be
 * exhaustive; each variant carries a dataKey string.
 */
package com.privovio.crypto.variable

/**
 * keySet
 */
sealed class SecurityKeySet {
    data class AesKeySet(val aesKey: String, val ivKey: String, val dataKey: String) :
        SecurityKeySet()

    data class RsaKeySet(val alias: String, val dataKey: String) : SecurityKeySet()

    data class HybridKeySet(
        val alias: String,
        val aesKey: String,
        val ivKey: String,
        val dataKey: String
    ) : SecurityKeySet()
}
