package com.privovio.backend2.base.model.exception

/**
 * A successful response came without the body the call needs.
 */
class EmptyBodyException : Exception("Response body is empty")
