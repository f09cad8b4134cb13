/*
 * Pairs authorization tiers with integer codes and converts service authorization states into
 * them.
 */
package com.privovio.almevia.module.variable.loginlibraryenum

import com.privovio.almevia.module.service.mobileservice.normal.AuthService

enum class AuthType constructor(
    val value: Int
) {
    /** 未知*/
    UNKNOWN(-1),
    FREE(0),
    MOBILE(1),
    COMPUTER(2);

    companion object {
        fun fromState(value: AuthService.Authorization.State): AuthType {
            // fromState never yields UNKNOWN; adding a State constant breaks this exhaustive when
            // until it is mapped.
            return when (value) {
                AuthService.Authorization.State.FREE -> FREE
                AuthService.Authorization.State.MOBILE -> MOBILE
                AuthService.Authorization.State.COMPUTER -> COMPUTER
            }
        }
    }
}
