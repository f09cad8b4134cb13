/*
 * Encrypts and decrypts text with AES or RSA, chosen by which CipherParam variant param holds. The
 * public encrypt and decrypt methods branch on that variant and turn exceptions from the Cipher
 * into a failed Result. Ciphertext goes in and out as Base64 strings, and plain text is converted
 * to and from UTF-8 bytes. Each call builds a new Cipher, so calls share no cipher state.
 */
package com.privovio.crypto.model

import android.util.Base64

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * @param useParam 設定要使用 RSA 或者是 AES 加解密
 */
internal class CipherModel(
  useParam: CipherParam
) {

  val param: CipherParam = useParam

  /**
   * AES
   */
  private fun decryptAes(
    param: CipherParam.Aes,
    encryptedBytes: ByteArray
  ): String {
    // The IV comes from param, so decryption only succeeds with the IV that was used to encrypt.
    val cipher = Cipher.getInstance(param.algorithm)
    cipher.init(
      Cipher.DECRYPT_MODE,
      SecretKeySpec(
        param.aesKey,
        param.algorithm
      ),
      IvParameterSpec(param.iv)
    )
    val bytes: ByteArray = cipher.doFinal(encryptedBytes)
    return String(bytes)
  }

  private fun encryptAes(
    param: CipherParam.Aes,
    plainText: String
  ): String {
    val cipher: Cipher = Cipher.getInstance(param.algorithm)
    cipher.init(
      Cipher.ENCRYPT_MODE,
      SecretKeySpec(
        param.aesKey,
        param.algorithm
      ),
      IvParameterSpec(param.iv)
    )
    val bytes = plainText.toByteArray()
    val encodedBytes = cipher.doFinal(bytes)
    // NO_WRAP gives one line with no line breaks, which is the flag decrypt decodes with.
    return Base64.encodeToString(
      encodedBytes,
      Base64.NO_WRAP
    )
  }

  /**
   * RSA
   */
  private fun encryptRsa(
    param: CipherParam.Rsa,
    plainText: String
  ): String {
    val cipher = Cipher.getInstance(param.algorithm)
    cipher.init(
      Cipher.ENCRYPT_MODE,
      param.publicKey
    )
    val bytes = cipher.doFinal(plainText.toByteArray())
    // Unlike the AES path, DEFAULT wraps long output with line breaks.
    return Base64.encodeToString(
      bytes,
      Base64.DEFAULT
    )
  }

  fun decrypt(encryptedText: String): Result<String> {
    val bytes = Base64.decode(
      encryptedText,
      Base64.NO_WRAP
    )
    // An error from getInstance, init or doFinal, such as a wrong key or bad padding, comes back
    // as a failed Result and is not thrown.
    return Result.runCatching {
      // Binding param to a local lets the when smart-cast it. There is no else branch, so adding a
      // CipherParam subtype breaks compilation here and in encrypt.
      when (val currentParam = param) {
        is CipherParam.Aes -> {
          decryptAes(
            currentParam,
            bytes
          )
        }

        is CipherParam.Rsa -> {
          // RSA decryption uses privateKey here, while encryptRsa uses publicKey.
          val cipher: Cipher =
            Cipher.getInstance(currentParam.algorithm)
          cipher.init(
            Cipher.DECRYPT_MODE,
            currentParam.privateKey
          )
          String(cipher.doFinal(bytes))
        }
      }
    }
  }

  fun encrypt(plainText: String): Result<String> {
    return Result.runCatching {
      when (val currentParam = param) {
        is CipherParam.Aes -> {
          encryptAes(
            currentParam,
            plainText
          )
        }

        is CipherParam.Rsa -> {
          encryptRsa(
            currentParam,
            plainText
          )
        }
      }
    }
  }
}
