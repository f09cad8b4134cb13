/*
 * Records which custom group API call failed and with which error code, chaining any underlying
 * cause.
 */
package com.privovio.cunstomgroup.model.group.exception

import com.privovio.cunstomgroup.model.group.CustomGroupApi
import com.privovio.cunstomgroup.model.group.CustomGroupProvider

class CustomGroupApiErrorException(
    action: CustomGroupApi.API,
    errorCode: CustomGroupProvider.ErrorCode,
    throwable: Throwable?
) : Throwable(throwable) {
    val api: CustomGroupApi.API = action
    val code: CustomGroupProvider.ErrorCode = errorCode
}
