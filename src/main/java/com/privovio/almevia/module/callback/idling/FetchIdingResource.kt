/*
 * Espresso idling resource that a fetcher flips between busy and idle, so tests wait while a fetch
 * runs. It starts idle and keeps one callback, which each registration replaces.
 */
package com.privovio.almevia.module.callback.idling

import androidx.test.espresso.IdlingResource

class FetchIdingResource : IdlingResource, FetcherListener {

    private var idle = true

    private var resourceCallback: IdlingResource.ResourceCallback? = null

    override fun beginFetching() {
        idle = false
    }

    override fun doneFetching() {
        idle = true
        // Espresso is notified only on the move to idle. The move to busy needs no call, because
        // Espresso reads it through isIdleNow.
        resourceCallback?.onTransitionToIdle()
    }

    override fun getName(): String {
        return FetchIdingResource::class.java.simpleName
    }

    override fun isIdleNow(): Boolean {
        return idle
    }

    override fun registerIdleTransitionCallback(callback: IdlingResource.ResourceCallback?) {
        resourceCallback = callback
    }
}
