/*
 * Sealed set of connection events: four singletons without data, plus Error, which carries the
 * Google billing exception.
 */
package com.privovio.purchase.model.data

import com.privovio.purchase.model.exception.PurchaseException

/**
 * Google play service connection event.
 *
 */
sealed class ConnectionEvent {
    object Connecting : ConnectionEvent()
    object Connected : ConnectionEvent()
    object Disconnected : ConnectionEvent()
    object Disconnecting : ConnectionEvent()
    /**
     * As a data class, two Error events holding equal exceptions compare equal.
     */
    data class Error(val exception: PurchaseException.Google) : ConnectionEvent()
}
