/*
 * Holds two integer timings for a verification code, its expiry duration and its resend cooldown,
 * and prints both in toString.
 */
package com.privovio.almevia.module.variable

/**
 * 驗證碼資料
 * @param verifyCodeDuration 驗證碼過期時間
 * @param verifyCodeResendInterval 重發驗證碼冷卻時間
 */
data class VerifyData(
    val verifyCodeDuration: Int,
    val verifyCodeResendInterval: Int
) {
    override fun toString(): String {
        return "VerifyData(" +
                "verifyCodeDuration=$verifyCodeDuration, " +
                "verifyCodeResendInterval=$verifyCodeResendInterval" +
                ")"
    }
}
