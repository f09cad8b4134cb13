package app.subscription.handler

import com.privovio.additionalinformation.model.subscription.SubscriptionHandler

/**
 * Hands a handler to its extracted websocket consumer.
 */
class SubscriptionHandlerOwner(val handler: SubscriptionHandler)
