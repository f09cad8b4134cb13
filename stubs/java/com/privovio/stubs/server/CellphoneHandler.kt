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
            val phone = phoneOf((call.json as JsonObject).getAsJsonObject("cellphone"))
            if (data.members.any { it.phone == phone && !it.isGuest }) throw ServerError(400, 3, "Cellphone is already registered")
            if (phone !in data.checkedCodes) throw ServerError(400, 4, "Cellphone is not verified")
            val password = call.require("password")
            // A signed-in guest becomes the member; otherwise a new member is made.
            call.member?.takeIf { it.isGuest }?.also {
                it.phone = phone
                it.password = password
                it.isGuest = false
            } ?: data.newMember(phone = phone, password = password)
            json(mapOf("IsSuccess" to true))
        }
        "POST ForgotPassword" -> {
            val phone = phoneOf(call.json as JsonObject)
            val member = data.members.firstOrNull { it.phone == phone && !it.isGuest }
                ?: throw ServerError(400, 2, "No such account")
            member.password = data.sendCode(phone)
            noContent()
        }
        else -> notFound(call)
    }

    /** "+886912345678" from CountryCode "886" and Cellphone "0912345678". */
    private fun phoneOf(param: JsonObject) =
        "+" + param.get("CountryCode").asString.trimStart('+') + param.get("Cellphone").asString.trimStart('0')
}
