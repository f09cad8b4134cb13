/*
 * A contract for getting an AuthService.Authorization through a ServiceManager, with the result
 * passed to optional callbacks instead of returned.
 */
package com.privovio.almevia.module.provider.rule

import android.content.Context
import com.privovio.almevia.module.service.base.ServiceManager
import com.privovio.almevia.module.service.mobileservice.normal.AuthService
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode

interface AuthProvider {

    /**
     * Both callbacks default to null, so callers may leave them out; the error callback receives
     * an EventCode together with an ApiAction.
     */
    fun getAuthFromService(
        context: Context,
        serviceManager: ServiceManager,
        callback: ((AuthService.Authorization) -> Unit)? = null,
        errorCallback: ((EventCode, ApiAction) -> Unit)? = null
    )
}
