package com.google.firebase.analytics

import android.util.Log

/**
 * Stand-in for Firebase Analytics (see [com.google.firebase.FirebaseApp] for why): user properties
 * are written to the log; nothing is sent.
 */
class FirebaseAnalytics internal constructor() {
    fun setUserProperty(name: String, value: String?) {
        Log.d("FirebaseAnalytics", "user property $name = $value")
    }
}
