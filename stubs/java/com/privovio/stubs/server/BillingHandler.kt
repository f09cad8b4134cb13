/*
 * Part of the replacement server (see ReplacementServer): the billing backend (BillingService's
 * paths). Billing is not rebuilt: every member is unpaid (FREE), and no receipt verifies, since no
 * store purchase can be made here.
 */
package com.privovio.stubs.server

class BillingHandler(private val data: ServerData) : Handler {
    override val service = "billing"

    override fun handle(call: ServerCall): Reply = when (call.route) {
        "GET AuthStatus" -> call.requireMember().let { json(mapOf("State" to "FREE", "AuthTillDateTime" to 0)) }
        "GET ProductInfo" -> json(emptyList<Any>())
        "GET ReadyToPurchase" -> json(!call.requireMember().isGuest)
        "POST Receipt/InApp", "POST Receipt/Subscription", "POST Receipt/Subscription/Recovery" ->
            call.requireMember().let { throw ServerError(400, 301, "Receipt could not be verified") }
        else -> notFound(call)
    }
}
