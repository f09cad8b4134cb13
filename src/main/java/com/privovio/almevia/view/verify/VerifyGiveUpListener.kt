package com.privovio.almevia.view.verify

import app.login.verify.listener.VerifyGiveUpDialogHandler
import com.privovio.almevia.module.callback.OnCustomDialogDismissListener
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.ErrorCode

/**
 * The give-up dialog of the verify page: confirm keeps registering, cancel (give up) leaves the
 * page for the one before it.
 */
class VerifyGiveUpListener(private val handler: VerifyGiveUpDialogHandler) : OnCustomDialogDismissListener {
    override fun onConfirmClick(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?) {}

    override fun onCancelClick(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?) {
        handler.fragment.cancelled = true
        handler.fragment.parentFragmentManager.popBackStack()
    }

    override fun onDismiss(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?) {}
}
