/*
 * Checks the phone-binding form: phone format, password rules, and that the repeated password
 * matches. All three results come back together in one object.
 */
package com.privovio.almevia.module.manager

import com.privovio.almevia.extension.isPassword
import com.privovio.almevia.extension.isPhone
import com.privovio.almevia.module.variable.BindCellphoneCheckInputResult

/**
 * 負責檢查綁定手機的輸入
 */
class BindInputManager {
    /**
     * 檢查輸入手機帳號密碼
     *
     * @param account 手機帳號
     * @param password 密碼
     * @param passwordAgain 重複密碼
     */
    fun checkCellphoneInput(
        account: String,
        password: String,
        passwordAgain: String
    ): BindCellphoneCheckInputResult {
        // 檢查手機帳號
        val isCellphoneReadyInput = account.isPhone()

        // 檢查密碼
        val isPasswordReadyInput =
            password.isPassword()

        // 檢查兩次密碼相同
        val isPasswordAgainReadyInput =
            password == passwordAgain

        // The checks run independently, so every flag is filled even when another check fails. The
        // match check compares exact strings, so "abc" and "abc " count as different.
        return BindCellphoneCheckInputResult(
            isCellphoneReadyInput,
            isPasswordReadyInput,
            isPasswordAgainReadyInput
        )
    }
}
