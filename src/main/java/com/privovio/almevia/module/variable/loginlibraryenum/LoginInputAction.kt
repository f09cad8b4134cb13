/*
 * Represents parsed login input: email or phone credentials, or an EventCode for a format or
 * argument error.
 */
package com.privovio.almevia.module.variable.loginlibraryenum

sealed class LoginInputAction {

    data class EmailLogin(
        val account: String,
        val password: String
    ): LoginInputAction()

    /**
     * Distinct type from EmailLogin despite equal fields, so when can branch on it.
     */
    data class PhoneLogin(
        val account: String,
        val password: String
    ): LoginInputAction()

    data class WrongFormat(
        /**
         * 錯誤事件
         */
        val message: EventCode
    ): LoginInputAction()

    data class WrongArgument(
        /**
         * 錯誤事件
         */
        val message: EventCode
    ): LoginInputAction()
}
