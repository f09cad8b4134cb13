package com.privovio.backend2.base.model.request

/**
 * The access token as the identity server issued it; sent as a bearer header.
 */
data class AccessToken(private val token: String) {
    val originContent: String
        get() = token
}
