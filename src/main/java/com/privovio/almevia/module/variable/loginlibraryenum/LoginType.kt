/*
 * Numbers the login types and offers two lookups from a stored integer: getLoginType restores the
 * exact constant, and getAutoLoginType maps a manual type to its auto-login variant.
 */
package com.privovio.almevia.module.variable.loginlibraryenum

enum class LoginType constructor(
    val value: Int
) {

    /**
     * Its -1 code lies outside the 1 to 13 used by the others.
     */
    DEFAULT(-1),

    AUTO(1),

    EMAIL(2),

    CELLPHONE(3),

    FACEBOOK_LOGIN(4),

    LOGOUT(5),

    FACEBOOK_REGISTER(6),

    AUTO_EMAIL(7),

    AUTO_FACEBOOK(8),

    AUTO_CELLPHONE(9),

    TO_REGISTER_CELLPHONE(10),

    TO_REGISTER_EMAIL(11),

    GUEST(12),

    AUTO_GUEST(13);

    companion object {
        /**
         * 將 [value] 對照成 [AUTO_CELLPHONE], [AUTO_EMAIL], [AUTO_FACEBOOK], [AUTO_GUEST], 其餘為 [AUTO]
         *
         * @param value Int
         * @return LoginType
         */
        fun getAutoLoginType(value: Int): LoginType {
            // For example 2 (EMAIL) gives AUTO_EMAIL and both 4 and 6 give AUTO_FACEBOOK; codes
            // already meaning auto types, such as 7, fall to else and give AUTO.
            return when (value) {
                EMAIL.value -> AUTO_EMAIL
                CELLPHONE.value -> AUTO_CELLPHONE
                FACEBOOK_REGISTER.value, FACEBOOK_LOGIN.value -> AUTO_FACEBOOK
                GUEST.value -> AUTO_GUEST
                else -> AUTO
            }
        }

        /**
         * use [value] to get the login type, otherwise [DEFAULT]
         *
         * @param value Int
         * @return LoginType
         */
        fun getLoginType(value: Int): LoginType {
            // Every constant except DEFAULT has a branch, so each code 1 to 13 round-trips to its
            // constant; -1 and any other code return DEFAULT.
            return when (value) {
                AUTO.value -> AUTO
                EMAIL.value -> EMAIL
                CELLPHONE.value -> CELLPHONE
                FACEBOOK_LOGIN.value -> FACEBOOK_LOGIN
                GUEST.value -> GUEST
                LOGOUT.value -> LOGOUT
                FACEBOOK_REGISTER.value -> FACEBOOK_REGISTER
                AUTO_EMAIL.value -> AUTO_EMAIL
                AUTO_FACEBOOK.value -> AUTO_FACEBOOK
                AUTO_CELLPHONE.value -> AUTO_CELLPHONE
                TO_REGISTER_CELLPHONE.value -> TO_REGISTER_CELLPHONE
                TO_REGISTER_EMAIL.value -> TO_REGISTER_EMAIL
                AUTO_GUEST.value -> AUTO_GUEST
                else -> DEFAULT
            }
        }
    }
}
