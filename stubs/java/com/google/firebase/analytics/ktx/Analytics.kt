package com.google.firebase.analytics.ktx

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

/**
 * Needs no context here, unlike FirebaseAnalytics.getInstance(Context).
 */
private val instance = FirebaseAnalytics()

/** Stand-in (see [FirebaseAnalytics]). */
val Firebase.analytics: FirebaseAnalytics
    get() = instance
