/*
 * Records the user's audience group in Firebase Analytics as a user property. A single lazily
 * created AudienceManager is shared, and each updateIdentifier call writes Identifier.value ("VIP"
 * or "free") under the "identifier" key.
 */
package com.privovio.dalbetix.utils

import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

class AudienceManager {

    /**
     * The Analytics instance is not fetched until the first updateIdentifier call.
     */
    private val analyticsLazy = lazy { Firebase.analytics }

    fun updateIdentifier(identifier: Identifier) {
        analyticsLazy.value.setUserProperty(Identifier.IDENTIFIER_PROPERTY_KEY, identifier.value)
    }

    companion object {
        private val lazyInstance = lazy { AudienceManager() }

        fun getInstance(): AudienceManager {
            return lazyInstance.value
        }
    }

    /**
     * 客群屬性
     */
    sealed class Identifier(val value: String) {
        object Vip: Identifier("VIP")

        object Free : Identifier("free")

        companion object {
            const val IDENTIFIER_PROPERTY_KEY = "identifier"
        }
    }
}
