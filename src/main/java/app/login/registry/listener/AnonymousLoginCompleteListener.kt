/*
 * Completion callback for a Firebase anonymous sign-in started from the cellphone registration
 * screen. On success it stores the current user's uid in the preference manager, then requests the
 * user's ID token and hands it to the login module's anonymousLogin. Each failure point (failed
 * sign-in, no current user, failed token task, null token) closes the fragment's loading indicator
 * and shows the same ANONYMOUS_REGISTER_FAILED dialog for GUEST_REGISTER. The path that reaches
 * anonymousLogin does not close the loading indicator here.
 */
package app.login.registry.listener

import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.util.AlmeViaSharedPreferenceManager
import com.privovio.almevia.view.registery.RegistryCellphoneFragment
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

internal class AnonymousLoginCompleteListener
    (private val fragment: RegistryCellphoneFragment,
     private val auth: FirebaseAuth,
     private val preferenceManager: AlmeViaSharedPreferenceManager) : OnCompleteListener<AuthResult> {

    override fun onComplete(task: Task<AuthResult>) {
        if (task.isSuccessful) {
            // The user is read from the FirebaseAuth instance, not from the task's AuthResult.
            val user: FirebaseUser? = auth.currentUser
            if (user != null) {
                val uid = user.uid
                // The uid is saved before the token is requested, so it stays stored even when the
                // token step fails. getIdToken(false) does not force a refresh and can return a
                // cached token that is still valid.
                preferenceManager.showUid = uid
                // The token task is checked once it has completed
                user.getIdToken(false).addOnCompleteListener { idTokenTask ->
                if (idTokenTask.isSuccessful) {
                    val authToken: String? = idTokenTask.result?.token
                    // A successful token task can still carry no token; that case is reported as
                    // the same failure.
                    if (authToken == null) {
                        fragment.closeLoading()
                        fragment.showCustomDialogOnUi(
                            code = EventCode.ANONYMOUS_REGISTER_FAILED,
                            apiAction = ApiAction.GUEST_REGISTER
                        )
                    } else {
                        // If parentActivity or loginModule is null, the call is skipped and
                        // nothing else happens on this path.
                        fragment.parentActivity?.loginModule?.anonymousLogin(authToken)
                    }
                } else {
                    fragment.closeLoading()
                    fragment.showCustomDialogOnUi(
                        code = EventCode.ANONYMOUS_REGISTER_FAILED,
                        apiAction = ApiAction.GUEST_REGISTER
                    )
                }
                }
            } else {
                fragment.closeLoading()
                fragment.showCustomDialogOnUi(
                    code = EventCode.ANONYMOUS_REGISTER_FAILED,
                    apiAction = ApiAction.GUEST_REGISTER
                )
            }
        } else {
            fragment.closeLoading()
            fragment.showCustomDialogOnUi(
                code = EventCode.ANONYMOUS_REGISTER_FAILED,
                apiAction = ApiAction.GUEST_REGISTER
            )
        }
    }
}
