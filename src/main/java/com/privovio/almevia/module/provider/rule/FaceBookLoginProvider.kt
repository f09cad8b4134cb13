/*
 * A contract for a login that takes no Context or ServiceManager.
 */
package com.privovio.almevia.module.provider.rule

import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.module.variable.loginlibraryenum.LoginType

interface FaceBookLoginProvider {

    /**
     * Neither callback has a default, so callers must pass both, even as null.
     */
    fun fbLogin(
        callback: (() -> Unit)?,
        errorCallback: ((LoginType, Boolean, EventCode, ApiAction) -> Unit)?
    )
}
