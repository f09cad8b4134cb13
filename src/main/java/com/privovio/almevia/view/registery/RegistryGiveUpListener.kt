package com.privovio.almevia.view.registery

import app.login.registry.listener.GiveUpRegistryDialogHandler
import com.privovio.almevia.module.callback.OnCustomDialogDismissListener
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.ErrorCode

/**
 * The give-up dialog of the password page: confirm keeps registering, cancel (give up) leaves the
 * page for the one before it.
 */
class RegistryGiveUpListener(private val handler: GiveUpRegistryDialogHandler) : OnCustomDialogDismissListener {
    override fun onConfirmClick(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?) {}

    override fun onCancelClick(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?) {
        handler.fragment.parentFragmentManager.popBackStack()
    }

    override fun onDismiss(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?) {}
}
