package com.privovio.almevia.module.callback.idling

/**
 * Told when a fetch starts and when it is done, so that a test can wait for it.
 */
interface FetcherListener {
    fun beginFetching()

    fun doneFetching()
}
