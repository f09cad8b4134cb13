/*
 * Part of the replacement server (see ReplacementServer): member profile, e-mail registration,
 * forgot password, device identification and web access tokens (CommonService's paths).
 */
package com.privovio.stubs.server

import java.util.UUID

class CommonHandler(private val data: ServerData) : Handler {
    override val service = "common"

    /** Device identifications recorded, by member. */
    val devices = mutableMapOf<Long, MutableSet<String>>()

    override fun handle(call: ServerCall): Reply = when (call.route) {
        "GET AccessToken" -> {
            call.requireMember()
            json(mapOf("AccessToken" to "web-" + UUID.randomUUID()))
        }
        "GET MemberProfile" -> call.requireMember().let {
            json(mapOf("ResponseCode" to 1, "ChannelId" to it.channelId, "NickName" to it.nickName,
                "Email" to it.email.orEmpty(), "ImagePath" to "", "HasBindedFb" to (it.facebookToken != null),
                "IsUseFbImage" to false, "FBImage" to "", "ChannelImage" to ""))
        }
        "POST RegisterByEmail" -> {
            val account = call.require("account")
            val password = call.require("password")
            if (data.members.any { it.email == account && !it.isGuest }) throw ServerError(400, 4, "E-mail is already registered")
            // A signed-in guest becomes the member; otherwise a new member is made.
            call.member?.takeIf { it.isGuest }?.also {
                it.email = account
                it.password = password
                it.isGuest = false
            } ?: data.newMember(email = account, password = password)
            json(mapOf("ResponseCode" to 1))
        }
        "POST ForgotPasswordForEmail" -> {
            val email = call.require("memberId")
            data.members.firstOrNull { it.email == email } ?: throw ServerError(400, 2, "No such account")
            data.sendCode(email)
            json(mapOf("ResponseCode" to 1))
        }
        "POST DeviceIdentification" -> {
            devices.getOrPut(call.requireMember().pk) { mutableSetOf() } += call.require("identification")
            json(mapOf("IsSuccess" to true))
        }
        else -> notFound(call)
    }
}
