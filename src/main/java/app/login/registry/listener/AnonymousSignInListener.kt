/*
 * Handles the end of an anonymous FirebaseAuth sign-in for the email registry screen. On success
 * it stores the signed-in user's uid in preferenceManager, then asks for an ID token without
 * forcing a refresh and passes the token to the parent activity's loginModule.anonymousLogin. A
 * failed sign-in, a null current user, a failed token task, or a missing token all close the
 * fragment's loading indicator and show the ANONYMOUS_REGISTER_FAILED dialog under GUEST_REGISTER.
 */
package app.login.registry.listener

import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.util.AlmeViaSharedPreferenceManager
import com.privovio.almevia.view.registery.RegistryEmailFragment
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import org.jetbrains.annotations.NotNull

internal class AnonymousSignInListener(
    private val fragment: RegistryEmailFragment,
    private val auth: FirebaseAuth,
    private val preferenceManager: AlmeViaSharedPreferenceManager
) : OnCompleteListener<AuthResult> {

    /**
     * Runs when the sign-in task completes, and reads auth.currentUser only after the task reports
     * success.
     */
    override fun onComplete(@NotNull signInTask: Task<AuthResult>) {
        if (signInTask.isSuccessful) {
            val user = auth.currentUser
            if (user != null) {
                //保存自己的uid
                preferenceManager.showUid = user.uid
                //取得token
                // The token task is read once it has completed, through a completion listener.
                user.getIdToken(false).addOnCompleteListener { tokenTask ->
                if (tokenTask.isSuccessful) {
                    // The elvis block also runs when parentActivity or loginModule is null,
                    // because the let then yields null, so the failure dialog appears even though
                    // a token was received.
                    tokenTask.result?.token?.let { token ->
                        fragment.parentActivity?.loginModule?.anonymousLogin(token)
                    } ?: run {
                        fragment.closeLoading()
                        fragment.showCustomDialogOnUi(
                            EventCode.ANONYMOUS_REGISTER_FAILED, ApiAction.GUEST_REGISTER
                        )
                    }
                }else{
                    fragment.closeLoading()
                    fragment.showCustomDialogOnUi(
                        EventCode.ANONYMOUS_REGISTER_FAILED, ApiAction.GUEST_REGISTER
                    )
                }
                }

            } else {
                fragment.closeLoading()
                fragment.showCustomDialogOnUi(
                    EventCode.ANONYMOUS_REGISTER_FAILED, ApiAction.GUEST_REGISTER
                )
            }
        } else {
            // The sign-in task itself failed, so no uid is stored.
            fragment.closeLoading()
            fragment.showCustomDialogOnUi(
                EventCode.ANONYMOUS_REGISTER_FAILED, ApiAction.GUEST_REGISTER
            )
        }
    }
}
