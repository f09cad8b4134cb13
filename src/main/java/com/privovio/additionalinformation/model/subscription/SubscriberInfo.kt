/*
 * Identifies a subscriber by its event class, the channel it listens on and the channel value.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.remote.ISubscribeChannel
import kotlin.reflect.KClass

data class SubscriberInfo(
    val kClass: KClass<*>,
    val base: ISubscribeChannel,
    val value: String
)
