// Stand-in for the Facebook SDK (sign-in service, not rebuilt here): the login result callback.
package com.facebook

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)
    fun onCancel()
    fun onError(error: FacebookException?)
}
