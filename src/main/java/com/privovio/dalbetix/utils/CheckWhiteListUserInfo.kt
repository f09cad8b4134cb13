/*
 * User facts that whitelist checkers read when deciding posting access.
 */
package com.privovio.dalbetix.utils

interface CheckWhiteListUserInfo {
    val hasPaid: Boolean
    val hasBindCellphone: Boolean
    val remoteConfigWhiteList: List<String>
    val userAccount: String
    fun isGuest(): Boolean
}
