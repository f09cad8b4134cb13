/*
 * Part of the replacement server (see ReplacementServer): account, e-mail and cellphone links,
 * sign-up and passwords (ProfileService's paths). Verification codes are kept in ServerData.codes.
 */
package com.privovio.stubs.server

class ProfileHandler(private val data: ServerData) : Handler {
    override val service = "profile"

    override fun handle(call: ServerCall): Reply {
        fun exists(email: String? = null, phone: String? = null) =
            data.members.any { !it.isGuest && ((email != null && it.email == email) || (phone != null && it.phone == phone)) }

        return when (call.route) {
            "GET Account" -> call.requireMember().let { json(mapOf("Email" to it.email, "Cellphone" to it.phone)) }
            "POST Email/Exists" -> json(mapOf("result" to exists(email = call.require("Email"))))
            "POST Cellphone/Exists" -> json(mapOf("result" to exists(phone = call.require("Cellphone"))))
            "POST Email/Verification", "POST Signup/Email", "POST Password/ForgotEmail" ->
                sent(data.sendCode(call.require("Email")))
            "POST Cellphone/Verification", "POST Signup/Cellphone" -> {
                val phone = call.require("Cellphone")
                if (call.route == "POST Cellphone/Verification" && exists(phone = phone)) {
                    throw ServerError(400, 3, "Cellphone is already registered")
                }
                sent(data.sendCode(phone))
            }
            "POST Email/CheckCode" -> noContent().also { data.checkCode(call.require("Email"), call.require("Code")) }
            "POST Cellphone/CheckCode" -> noContent().also { data.checkCode(call.require("Cellphone"), call.require("Code")) }
            "POST Signup/Email/RegistrationCode" -> registrationCode(call.require("Email"), call.require("Code"))
            "POST Signup/Cellphone/RegistrationCode" -> registrationCode(call.require("Cellphone"), call.require("Code"))
            "POST Signup/Email/Complete" -> signup(call, email = call.require("Email"))
            "POST Signup/Cellphone/Complete" -> signup(call, phone = call.require("Cellphone"))
            "PUT Email", "PUT ContactEmail" -> link(call) { it.email = call.require("Email").also { e -> data.checkCode(e, call.require("Code")) } }
            "PUT Cellphone" -> link(call) { it.phone = call.require("Cellphone").also { p -> data.checkCode(p, call.require("Code")) } }
            "PUT Facebook" -> link(call) { it.facebookToken = call.require("Token") }
            "PUT Password" -> link(call) {
                if (!it.passwordMatches(call.require("OldPassword"))) throw ServerError(400, 101, "Password is wrong")
                it.password = call.require("NewPassword")
            }
            "POST Guest/ConvertByEmail" -> convert(call, "Email") { m, v -> m.email = v }
            "POST Guest/ConvertByCellphone" -> convert(call, "Cellphone") { m, v -> m.phone = v }
            "POST Password/ResetByEmail" -> reset(call, "Email") { m, v -> m.email == v }
            "POST Password/ResetByCellphone" -> reset(call, "Cellphone") { m, v -> m.phone == v }
            else -> notFound(call)
        }
    }

    /** The code goes out by mail or SMS; the answer says nothing of it. */
    @Suppress("UNUSED_PARAMETER")
    private fun sent(code: String) = noContent()

    private fun registrationCode(to: String, code: String): Reply {
        data.checkCode(to, code)
        return json(mapOf("RegistrationCode" to code))
    }

    private fun signup(call: ServerCall, email: String? = null, phone: String? = null): Reply {
        data.checkCode(email ?: phone!!, call.require("Code"))
        if (data.members.any { !it.isGuest && ((email != null && it.email == email) || (phone != null && it.phone == phone)) }) {
            throw ServerError(400, 3, "Account already exists")
        }
        return json(mapOf("MemberPk" to data.newMember(email, phone, call.require("Password")).pk))
    }

    private fun link(call: ServerCall, change: (Member) -> Unit): Reply {
        change(call.requireMember())
        return noContent()
    }

    private fun convert(call: ServerCall, key: String, set: (Member, String) -> Unit): Reply {
        val member = call.requireMember()
        val value = call.require(key)
        data.checkCode(value, call.require("Code"))
        set(member, value)
        member.password = call.require("NewPassword")
        member.isGuest = false
        return noContent()
    }

    private fun reset(call: ServerCall, key: String, matches: (Member, String) -> Boolean): Reply {
        val value = call.require(key)
        data.checkCode(value, call.require("Code"))
        val member = data.members.firstOrNull { matches(it, value) } ?: throw ServerError(400, 2, "No such account")
        member.password = call.require("NewPassword")
        return noContent()
    }
}
