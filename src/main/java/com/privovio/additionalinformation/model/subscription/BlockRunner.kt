package com.privovio.additionalinformation.model.subscription

// Wrapper for non-suspend functions
class BlockRunner(private val block: () -> Unit) : () -> Unit {
    /**
     * Runs the wrapped block on every call; its exceptions reach the caller.
     */
    override fun invoke() {
        block()
    }
}
