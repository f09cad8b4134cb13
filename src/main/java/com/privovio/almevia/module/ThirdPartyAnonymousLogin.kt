/*
 * Contract for anonymous sign-in reporting success and a token via one callback.
 */
package com.privovio.almevia.module

interface ThirdPartyAnonymousLogin {
    fun login(callback: (isSuccess: Boolean, token: String) -> Unit)
}
