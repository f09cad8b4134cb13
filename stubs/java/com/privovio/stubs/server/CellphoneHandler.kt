/*
 * Part of the replacement server (see ReplacementServer): cellphone registration and account
 * (CellphoneService's paths).
 */
package com.privovio.stubs.server

import com.google.gson.JsonObject

class CellphoneHandler(private val data: ServerData) : Handler {
    override val service = "cellphone"

    override fun handle(call: ServerCall): Reply = when (call.route) {
        "GET AccountInfo" -> json(mapOf("Cellphone" to call.requireMember().phone))
        "POST Register" -> {
            val member = call.requireMember()
            val cellphone = (call.json as JsonObject).getAsJsonObject("cellphone")
            val phone = cellphone.get("CountryCode").asString + cellphone.get("Cellphone").asString.trimStart('0')
            if (data.members.any { it.phone == phone && !it.isGuest }) throw ServerError(400, 3, "Cellphone is already registered")
            member.phone = phone
            member.password = call.require("password")
            member.isGuest = false
            json(mapOf("IsSuccess" to true))
        }
        else -> notFound(call)
    }
}
