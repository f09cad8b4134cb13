/*
 * Error callback for the member profile request; it passes the event code and API action to
 * LoginModule.onApiResult with ApiSet.MEMBER_PROFILE, its login type and the stored error
 * callback.
 */
package app.login.callback

import com.privovio.almevia.module.LoginModule
import com.privovio.almevia.module.LoginModule.ApiSet
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.module.variable.loginlibraryenum.LoginType

class MemberProfileErrorHandler(private val loginModule: LoginModule,
                                private val type: LoginType,
                                private val errorCallback: (() -> Unit)) : (EventCode, ApiAction) -> Unit {

    override fun invoke(eventCode: EventCode, apiAction: ApiAction) {
        // Unlike MemberProfileFetchCallback, this does not set MEMBER_PROFILE in apiCompleteSet
        // before reporting.
        loginModule.onApiResult(type, ApiSet.MEMBER_PROFILE, eventCode, apiAction, errorCallback)
    }
}
