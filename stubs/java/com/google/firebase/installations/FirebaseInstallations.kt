package com.google.firebase.installations

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.util.UUID

/**
 * Stand-in for Firebase Installations (see [com.google.firebase.FirebaseApp] for why): the
 * installation id is made on this device once and kept in its preferences.
 */
class FirebaseInstallations private constructor(private val context: Context) {

    val id: Task<String>
        get() {
            val preferences = context.getSharedPreferences("firebase_installations", Context.MODE_PRIVATE)
            val id = preferences.getString("fid", null)
                ?: UUID.randomUUID().toString().also { preferences.edit().putString("fid", it).apply() }
            return Tasks.forResult(id)
        }

    companion object {
        @JvmStatic
        fun getInstance(): FirebaseInstallations = FirebaseInstallations(FirebaseApp.getInstance().applicationContext)
    }
}
