package com.privovio.almevia.module.callback

import android.content.Intent
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode

/**
 * The screen a [com.privovio.almevia.module.LoginModule] reports to while it logs in.
 */
interface IDoWithLogin {
    fun startLoading()

    fun closeLoading()

    fun showCustomDialog(code: EventCode, apiAction: ApiAction)

    fun startActivityIntent(intent: Intent)
}
