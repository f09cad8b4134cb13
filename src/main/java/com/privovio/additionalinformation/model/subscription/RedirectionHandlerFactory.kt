/*
 * Builds a fresh RedirectionHandler on every invocation, so no instance is shared.
 */
package com.privovio.additionalinformation.model.subscription

internal object RedirectionHandlerFactory : () -> RedirectionHandler {
    override fun invoke(): RedirectionHandler {
        return RedirectionHandler()
    }
}
