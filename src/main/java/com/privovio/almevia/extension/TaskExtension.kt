/*
 * Guards steps of a guest registration flow. Each helper runs its block only when the task
 * succeeded or the value is non-null; otherwise it closes the fragment's loading view and shows
 * the ANONYMOUS_REGISTER_FAILED dialog for GUEST_REGISTER. Because both are inline, a block may
 * return from its caller.
 */
package com.privovio.almevia.extension

import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.view.base.BaseFragment
import com.google.android.gms.tasks.Task

internal inline fun <T> Task<T>.anonymousOnSuccess(
    fragment: BaseFragment,
    onSuccess: (result: Task<T>) -> Unit
) {
    if (isSuccessful) {
        onSuccess(this)
    } else {
        fragment.closeLoading()
        fragment.showCustomDialogOnUi(
            EventCode.ANONYMOUS_REGISTER_FAILED,
            ApiAction.GUEST_REGISTER
        )
    }
}

internal inline fun <T> T?.anonymousNullErrorOr(fragment: BaseFragment, onNotNull: (result: T) -> Unit){
    if (this != null) {
        onNotNull(this)
    } else {
        fragment.closeLoading()
        fragment.showCustomDialogOnUi(
            EventCode.ANONYMOUS_REGISTER_FAILED,
            ApiAction.GUEST_REGISTER
        )
    }

}
