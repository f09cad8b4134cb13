package com.privovio.community.source.remote.service.talk.exception

/**
 * Talk 內拋出的 exception.
 * @property code Int code
 * @property message String message
 * @constructor
 */
class TalkException(
    val code: Int,
    override val message: String
) : Exception()
