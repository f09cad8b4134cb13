package com.privovio.almevia.module.variable.loginlibraryenum

/**
 * The way a member registers.
 */
enum class RegisterType {
    CELLPHONE, EMAIL, FACEBOOK
}
