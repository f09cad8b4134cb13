/*
 * Defines the no-custom-stock in-app message event, named "noCustomStock" by default.
 */
package com.privovio.dalbetix.model.remoteconfig

data class NoCustomStock(val name: String = "noCustomStock")
    :InAppMessageEventSealedClass(name)
