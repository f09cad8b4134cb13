/*
 * Carries the three client-side registration checks, account format, password format and password
 * confirmation, as one value that toString lists in declaration order.
 */
package com.privovio.almevia.module.variable

/**
 * 客戶端註冊檢查資料
 * @param isAccountOk 帳號格式是否合法
 * @param isPasswordOk 第一次輸入的密碼格式是否合法
 * @param isPasswordSameAgain 確認密碼
 */
data class RegisterCheckInputResult(
    val isAccountOk: Boolean,
    val isPasswordOk: Boolean,
    val isPasswordSameAgain: Boolean
) {
    /**
     * Prints only the three flags, never the inputs checked.
     */
    override fun toString(): String {
        return "RegisterCheckInputResult(" +
                "isAccountOk=$isAccountOk, " +
                "isPasswordOk=$isPasswordOk, " +
                "isPasswordSameAgain=$isPasswordSameAgain" +
                ")"
    }
}
