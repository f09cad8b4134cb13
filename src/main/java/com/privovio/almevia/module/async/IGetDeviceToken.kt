package com.privovio.almevia.module.async

/**
 * Looks up the device's advertising id and stores it; blocking, so call it off the main thread.
 */
interface IGetDeviceToken {
    fun saveDeviceToken()
}
