package com.privovio.almevia.module.service.base

import com.privovio.almevia.module.response.ErrorResponse

/**
 * The outcome of a service request: a result, an exception, or an error the server answered.
 */
interface OnServiceResult<T> {
    fun onResponse(result: T)

    fun onException(exception: Exception)

    fun onServerError(errorResponse: ErrorResponse)
}
