package com.privovio.almevia.module.variable.loginlibraryenum

/**
 * The API name that an [ApiAction] stands for, as logged with a failed login.
 */
interface IApi {
    val action: String
}
