package com.privovio.backend2.base.model.response.error

/**
 * A response read together with its possible error; [toRealResponse] gives the plain model.
 */
interface IWithError<T> {
    fun toRealResponse(): T
}
