package com.google.firebase.inappmessaging

/**
 * Stand-in for Firebase In-App Messaging (see [com.google.firebase.FirebaseApp] for why): its
 * campaigns come from Google's servers, so there is nothing to show; the app only obtains it.
 */
class FirebaseInAppMessaging private constructor() {
    companion object {
        private val instance = FirebaseInAppMessaging()

        @JvmStatic
        fun getInstance(): FirebaseInAppMessaging = instance
    }
}
