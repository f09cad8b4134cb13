/*
 * Signs in anonymously with Firebase Auth, then fetches the user's ID token and passes it to the
 * callback. Every path ends in exactly one callback call: (true, token) only when sign-in
 * succeeded, a user exists and the token is non-empty, otherwise (false, "").
 */
package com.privovio.almevia.module

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GetTokenResult

internal class ThirdPartyAnonymousLoginImpl : ThirdPartyAnonymousLogin {
    override fun login(callback: (isSuccess: Boolean, token: String) -> Unit) {
        val auth = FirebaseAuth.getInstance()
        // The listener keeps auth so it can read currentUser once sign-in completes.
        val listener = AnonymousSignInListener(auth = auth, callback = callback)
        auth.signInAnonymously().addOnCompleteListener(listener)
    }

    private class AnonymousSignInListener(
        private val auth: FirebaseAuth,
        private val callback: (isSuccess: Boolean, token: String) -> Unit,
    ) : OnCompleteListener<AuthResult> {
        override fun onComplete(task: Task<AuthResult>) {
            // Read after the sign-in task finishes, so it reflects the new anonymous user on
            // success.
            val user = auth.currentUser
            //匿名登入成功
            if (task.isSuccessful && user != null) {
                // forceRefresh false lets Firebase return its cached token unless it has expired.
                user.getIdToken(false).addOnCompleteListener(object :
                    OnCompleteListener<GetTokenResult> {
                    override fun onComplete(result: Task<GetTokenResult>) {
                        // result.result is read only on success, since reading a failed Task's
                        // result throws.
                        val token = if (result.isSuccessful) result.result?.token.orEmpty() else ""
                        val isValid = result.isSuccessful && token.isNotEmpty()
                        if (isValid) {
                            callback.invoke(true, token)
                        } else {
                            callback.invoke(false, "")
                        }
                    }
                })
            } else {
                // Reached when sign-in failed or left no current user.
                callback.invoke(false, "")
            }
        }
    }
}
