// Stand-in for Firebase Authentication (sign-in service, not served here): the signed-in user.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseUser(val uid: String, val isAnonymous: Boolean) {
    /** The ID token is "anonymous-" and the user's id, which the replacement server accepts. */
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> =
        Tasks.forResult(GetTokenResult("anonymous-$uid"))
}
