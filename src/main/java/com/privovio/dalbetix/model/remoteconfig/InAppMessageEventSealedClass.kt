/*
 * Sealed base for in-app message events, each carrying an event name.
 */
package com.privovio.dalbetix.model.remoteconfig

sealed class InAppMessageEventSealedClass(open val eventName: String)
