package com.privovio.crypto.model

import java.security.PrivateKey
import java.security.PublicKey

/**
 * What [CipherModel] encrypts with: an AES key and IV, or an RSA key pair.
 */
sealed class CipherParam {
    abstract val algorithm: String

    class Aes(override val algorithm: String, val aesKey: ByteArray, val iv: ByteArray) : CipherParam()

    class Rsa(override val algorithm: String, val publicKey: PublicKey, val privateKey: PrivateKey) : CipherParam()
}
