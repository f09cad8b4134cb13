/*
 * Defines the first-use in-app message event, named "firstUseApp" by default.
 */
package com.privovio.dalbetix.model.remoteconfig

data class FirstUseApp(val name: String = "firstUseApp"): InAppMessageEventSealedClass(name)
