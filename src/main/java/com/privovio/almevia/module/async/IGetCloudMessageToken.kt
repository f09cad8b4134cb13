package com.privovio.almevia.module.async

/**
 * Contract for fetching a cloud messaging token, delivered later through a callback.
 */
interface IGetCloudMessageToken {

    fun getToken(callback: (String) -> Unit)
}
