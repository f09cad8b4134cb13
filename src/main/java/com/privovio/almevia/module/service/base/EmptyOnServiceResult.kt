/*
 * No-op OnServiceResult. Backend2Service uses it as its default, so callbacks can be invoked
 * without null checks.
 */
package com.privovio.almevia.module.service.base

import com.privovio.almevia.module.response.ErrorResponse

/**
 * 空實作的物件
 */
class EmptyOnServiceResult<T> : OnServiceResult<T> {

    override fun onResponse(result: T) {

    }

    override fun onException(exception: Exception) {

    }

    override fun onServerError(errorResponse: ErrorResponse) {

    }
}
