/*
 * Handles the close callbacks of a dialog. Only the cancel button does anything; confirm and
 * dismiss are ignored.
 */
package com.privovio.almevia.view.visitbind.registery

import app.login.visitbind.registry.listener.RegistryCellphonePasswordGiveUpAction
import com.privovio.almevia.module.callback.OnCustomDialogDismissListener
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.ErrorCode

class GiveUpDialogDismissListener(
    private val fragment: RegistryCellphonePasswordGiveUpAction
) : OnCustomDialogDismissListener {
    override fun onConfirmClick(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?) {

    }

    /**
     * Calls goBack() on the fragment that the wrapped RegistryCellphonePasswordGiveUpAction holds
     * through its fragment property.
     */
    override fun onCancelClick(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?) {
        fragment.fragment.goBack()
    }

    override fun onDismiss(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?) {

    }

}
