/*
 * Each callback carries the dialog's success flag and, where known, the error code and API action
 * it was shown for; both of these may be null.
 */
package com.privovio.almevia.module.callback

import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.ErrorCode

/**
 * How a dialog of [com.privovio.almevia.view.customdialog.CustomDialogFragment] was closed.
 */
interface OnCustomDialogDismissListener {
    fun onConfirmClick(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?)

    fun onCancelClick(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?)

    fun onDismiss(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?)
}
