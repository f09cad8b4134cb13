/*
 * Subscription state of a channel value; only the subscribed state also carries a provider id.
 */
package com.privovio.additionalinformation.model.subscription

sealed class SubscribeState(open val value: String){

    data class Subscribed(override val value: String, val providerId: Long) : SubscribeState(value)
    data class Unsubscribe(override val value: String) : SubscribeState(value)
    data class DoingSubscribe(override val value: String) : SubscribeState(value)
}
