/*
 * A single-action callback; extending Serializable lets implementations pass through Java object
 * serialization.
 */
package com.privovio.dalbetix.utils

import java.io.Serializable

interface DoOnTutorialDestroy : Serializable {
    fun action()
}
