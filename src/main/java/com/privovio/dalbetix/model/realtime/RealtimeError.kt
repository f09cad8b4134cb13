/*
 * Exception for realtime failures that carries a nullable message.
 */
package com.privovio.dalbetix.model.realtime

class RealtimeError(override val message: String?) : Exception(message)
