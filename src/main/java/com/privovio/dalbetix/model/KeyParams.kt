package com.privovio.dalbetix.model

import com.privovio.crypto.variable.SecurityKeySet

/**
 * Names under which the key-store AES keys and the data they protect are kept.
 */
object KeyParams {
    /** The key set for what the user types in (account data kept encrypted). */
    object InputAes {
        val keySet = SecurityKeySet.AesKeySet(
            aesKey = "input_aes_key",
            ivKey = "input_aes_iv",
            dataKey = "input_aes_data"
        )
    }
}
