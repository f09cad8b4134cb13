package com.privovio.cunstomgroup.model.group.exception

import com.privovio.cunstomgroup.model.group.CustomGroupApi
import com.privovio.cunstomgroup.model.group.CustomGroupProvider

/**
 * Records which API call failed and its error code; cause may be null.
 */
class CustomGroupApiErrorException(
    val api: CustomGroupApi.API,
    val code: CustomGroupProvider.ErrorCode,
    override val cause: Throwable?
) : Throwable(cause)
