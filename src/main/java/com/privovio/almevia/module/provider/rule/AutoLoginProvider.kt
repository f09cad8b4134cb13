/*
 * A contract for starting an automatic login through a ServiceManager, with the outcome reported
 * only through optional callbacks.
 */
package com.privovio.almevia.module.provider.rule

import android.content.Context
import com.privovio.almevia.module.service.base.ServiceManager
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode

interface AutoLoginProvider {

    /**
     * singleUser defaults to false, and the success callback takes no arguments.
     */
    fun autoLogin(
        context: Context,
        serviceManager: ServiceManager,
        singleUser: Boolean = false,
        callback: (() -> Unit)? = null,
        errorCallback: ((EventCode, ApiAction) -> Unit)? = null
    )
}
