/*
 * A contract for two member data lookups, each going through a ServiceManager with a Context.
 * Neither returns a value: the typed result goes to an optional success callback, and failures go
 * to an optional callback that takes an EventCode and an ApiAction.
 */
package com.privovio.almevia.module.provider.rule

import android.content.Context
import com.privovio.almevia.module.service.base.ServiceManager
import com.privovio.almevia.module.service.mobileservice.cellphone.CellphoneAccountInfoService
import com.privovio.almevia.module.service.mobileservice.normal.MemberProfileService
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode

interface MemberProfileProvider {

    /**
     * Its result type comes from CellphoneAccountInfoService, not from MemberProfileService as in
     * the other lookup.
     */
    fun getCellPhoneAccountInfo(
        context: Context,
        serviceManager: ServiceManager,
        callback: ((CellphoneAccountInfoService.AccountInfo) -> Unit)? = null,
        errorCallback: ((EventCode, ApiAction) -> Unit)? = null
    )

    /**
     * Both callbacks default to null, so a call with only context and serviceManager compiles.
     */
    fun getMemberProfileFromService(
        context: Context,
        serviceManager: ServiceManager,
        callback: ((MemberProfileService.MemberProfile) -> Unit)? = null,
        errorCallback: ((EventCode, ApiAction) -> Unit)? = null
    )

}
