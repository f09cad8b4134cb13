package com.google.firebase.remoteconfig

/**
 * Stand-in for Firebase Remote Config's settings (see [FirebaseRemoteConfig]).
 */
class FirebaseRemoteConfigSettings private constructor(
    val fetchTimeoutInSeconds: Long,
    val minimumFetchIntervalInSeconds: Long
) {
    class Builder {
        @set:JvmName("assignFetchTimeoutInSeconds")
        var fetchTimeoutInSeconds: Long = 60L

        /** 12 hours unless set, as in Firebase. */
        @set:JvmName("assignMinimumFetchIntervalInSeconds")
        var minimumFetchIntervalInSeconds: Long = 12 * 60 * 60L

        /**
         * Negative seconds are kept in this stub, while Firebase's builder setters throw
         * IllegalArgumentException.
         */
        fun setFetchTimeoutInSeconds(seconds: Long): Builder = apply { fetchTimeoutInSeconds = seconds }

        fun setMinimumFetchIntervalInSeconds(seconds: Long): Builder =
            apply { minimumFetchIntervalInSeconds = seconds }

        fun build() = FirebaseRemoteConfigSettings(fetchTimeoutInSeconds, minimumFetchIntervalInSeconds)
    }
}
