package com.privovio.almevia.module.callback

import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode

/**
 * A page that shows an [EventCode]'s dialog, now or from any thread (OnUi), and hears how it closed.
 */
interface IShowCustomDialog : OnCustomDialogDismissListener {
    fun showCustomDialog(code: EventCode, apiAction: ApiAction, isSuccess: Boolean)

    fun showCustomDialogOnUi(code: EventCode, apiAction: ApiAction)

    fun showCustomDialogOnUi(code: EventCode, apiAction: ApiAction, isSuccess: Boolean)
}
