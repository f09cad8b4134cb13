/*
 * Runs when the member profile fetch finishes: it records MEMBER_PROFILE as complete in
 * LoginModule.apiCompleteSet and then reports it through onApiResult.
 */
package app.login.callback

import com.privovio.almevia.module.LoginModule
import com.privovio.almevia.module.LoginModule.ApiSet
import com.privovio.almevia.module.variable.loginlibraryenum.LoginType

class MemberProfileFetchCallback(private val loginModule: LoginModule,
                                 private val type: LoginType) : () -> Unit {

    override fun invoke() {
        // The flag is set first, so anything onApiResult reads from apiCompleteSet already shows
        // this API as complete.
        loginModule.apiCompleteSet[ApiSet.MEMBER_PROFILE] = true
        loginModule.onApiResult(type, ApiSet.MEMBER_PROFILE)
    }
}
