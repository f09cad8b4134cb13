/*
 * Exception that carries a numeric code along with a required message.
 */
package com.privovio.community.source.remote.service.note.exception

class NoteException(
    val code: Int,
    override val message: String
) : Exception()
