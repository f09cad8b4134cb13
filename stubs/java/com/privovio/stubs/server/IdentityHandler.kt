/*
 * Part of the replacement server (see ReplacementServer): sign-in and tokens
 * (IdentityProviderService's paths).
 */
package com.privovio.stubs.server

class IdentityHandler(private val data: ServerData) : Handler {
    override val service = "identity"

    /** Guests by the Firebase anonymous token they signed in with. */
    private val guests = mutableMapOf<String, Member>()

    override fun handle(call: ServerCall): Reply = when (call.route) {
        "POST token" -> json(data.issueTokens(signIn(call), call.field("refresh_token")))
        "POST revocation" -> noContent().also { data.revoke(call.require("token")) }
        "GET token/latest" -> json(mapOf("IsLatest" to call.header("Authorization")
            ?.removePrefix("Bearer ")?.let(data::isLatest)))
        else -> notFound(call)
    }

    private fun signIn(call: ServerCall): Member = when (call.require("grant_type")) {
        "password" -> {
            val account = call.require("account")
            data.members.firstOrNull { !it.isGuest && (it.email == account || it.phone == account) }
                ?.takeIf { it.passwordMatches(call.require("password")) }
                ?: throw ServerError(400, 101, "Account or password is wrong")
        }
        "facebook" -> {
            val token = call.require("token")
            data.members.firstOrNull { it.facebookToken == token }
                ?: data.newMember().also { it.facebookToken = token }
        }
        "firebase_anonymous" -> guests.getOrPut(call.require("token")) { data.newMember(guest = true) }
        "refresh_token" -> data.memberOfRefreshToken(call.require("refresh_token"))
        else -> throw ServerError(400, 9001, "Unsupported grant type")
    }
}
