package com.privovio.backend2.base.model.exception

/**
 * The server refused the call and said why: its error [code] and [message].
 */
class ServerException(val code: Int, override val message: String) : Exception(message)
