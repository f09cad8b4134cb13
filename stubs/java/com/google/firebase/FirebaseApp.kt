package com.google.firebase

import android.content.Context

/**
 * Stand-in for Firebase's core (firebase-common). Firebase needs a Google project and Google's
 * servers, which this network doesn't reach, so the app's Firebase calls go to the stand-ins beside
 * this file. This one holds the application context for them; [provider.FirebaseInitProvider] sets
 * it when the app starts, as Firebase's own provider does, and where no provider ran (Robolectric
 * creates none) the first call takes the process's application.
 */
class FirebaseApp private constructor(val applicationContext: Context) {

    companion object {
        @Volatile
        private var instance: FirebaseApp? = null

        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp =
            FirebaseApp(context.applicationContext).also { instance = it }

        @JvmStatic
        fun getInstance(): FirebaseApp {
            val application = Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null) as Context?
            instance?.takeIf { application == null || it.applicationContext === application }?.let { return it }
            return application?.let { initializeApp(it) }
                ?: throw IllegalStateException("Default FirebaseApp is not initialized in this process")
        }
    }
}
