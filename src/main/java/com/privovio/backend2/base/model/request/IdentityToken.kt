package com.privovio.backend2.base.model.request

import android.util.Base64
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * The identity token: a JWT (header.payload.signature) whose payload names the member, or a
 * plain JSON object ("{}" before any sign-in). Unreadable tokens name no member.
 */
data class IdentityToken(private val token: String) {
    val originContent: String
        get() = token

    private val claims: JsonObject by lazy {
        runCatching {
            val parts = token.split('.')
            val json = if (parts.size == 3) {
                String(Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP))
            } else {
                token
            }
            JsonParser.parseString(json).asJsonObject
        }.getOrElse { JsonObject() }
    }

    /** The member's GUID ("sub" claim), empty when not signed in. */
    val memberGuid: String
        get() = claims.get("sub")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()

    /** The member's number ("memberPk" claim), as a string; empty when not signed in. */
    val memberId: String
        get() = claims.get("memberPk")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
}
