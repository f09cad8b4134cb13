package app.subscription.websocket

import com.privovio.additionalinformation.model.remote.WebSocketProviderImpl

/**
 * Hands the provider to its extracted websocket callbacks.
 */
internal class ProviderWrapper(val impl: WebSocketProviderImpl)
