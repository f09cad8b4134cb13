/*
 * Marks the in-app message event for a first VIP entry; the name defaults to "firstEnterVip" and
 * becomes the base eventName.
 */
package com.privovio.dalbetix.model.remoteconfig

data class FirstEnterVip(val name: String = "firstEnterVip") : InAppMessageEventSealedClass(eventName = name)
