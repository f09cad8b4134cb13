/*
 * Maps integer authorization codes to plan tiers, each with a display label. MOBILE and PC_VERSION
 * share the same label.
 */
package com.privovio.dalbetix.model

enum class AuthStatus(val value: Int) {
    FREE(0) {
        override val text: String
            get() = "免費版"
    },
    MOBILE(1) {
        override val text: String
            get() = "專業版"
    },
    PC_VERSION(2) {
        override val text: String
            get() = "專業版"
    },
    PROFESSIONAL_TRIAL_VERSION(3) {
        override val text: String
            get() = "專業版試用"
    };

    abstract val text: String

    companion object {
        /**
         * An unknown code, such as 7 or -1, falls back to FREE instead of failing.
         */
        fun fromInt(value: Int): AuthStatus = when (value) {
            FREE.value -> FREE
            MOBILE.value -> MOBILE
            PC_VERSION.value -> PC_VERSION
            PROFESSIONAL_TRIAL_VERSION.value -> PROFESSIONAL_TRIAL_VERSION
            else -> FREE
        }
    }

}
