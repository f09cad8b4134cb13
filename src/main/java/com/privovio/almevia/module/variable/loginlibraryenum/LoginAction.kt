/*
 * Encodes login-flow actions as integer codes and decodes codes back, defaulting to DEFAULT.
 */
package com.privovio.almevia.module.variable.loginlibraryenum

/**
 * login action
 */
enum class LoginAction constructor(
    val value: Int
) {

    AUTO_LOGIN(1),

    DEFAULT(0),

    LOGOUT(2),

    TO_REGISTER_EMAIL(3),

    TO_REGISTER_CELLPHONE(4),

    FB_NORMAL_LOGIN(5),

    TO_LOGIN(6);

    companion object {

        /**
         * 將 [value] 對照成用 [LoginAction]
         */
        fun fromInt(value: Int): LoginAction {
            // 其餘對照成默認
            return when(value) {
                // Branches compare against each constant's value, so codes are matched, not
                // ordinals; 0 and any unlisted code such as 7 or -1 reach else and return DEFAULT.
                AUTO_LOGIN.value -> AUTO_LOGIN
                LOGOUT.value -> LOGOUT
                TO_REGISTER_EMAIL.value -> TO_REGISTER_EMAIL
                TO_REGISTER_CELLPHONE.value -> TO_REGISTER_CELLPHONE
                FB_NORMAL_LOGIN.value -> FB_NORMAL_LOGIN
                TO_LOGIN.value -> TO_LOGIN
                else -> DEFAULT
            }
        }
    }


}
