/*
 * Part of the replacement server (see ReplacementServer): trials (TrialService's paths). A
 * member's trial of a key starts at its first check and runs TRIAL_SECONDS.
 */
package com.privovio.stubs.server

class TrialHandler(private val data: ServerData) : Handler {
    override val service = "trial"

    private val started = mutableMapOf<Pair<Long, String>, Long>()

    override fun handle(call: ServerCall): Reply = when (call.route) {
        "GET TrialTime" -> {
            val member = call.requireMember()
            val start = started.getOrPut(member.pk to call.query("trialKey").orEmpty()) { System.currentTimeMillis() }
            val remaining = TRIAL_SECONDS - (System.currentTimeMillis() - start) / 1000
            json(mapOf("TimeRemaining" to remaining.coerceAtLeast(0)))
        }
        else -> notFound(call)
    }

    companion object {
        const val TRIAL_SECONDS = 7 * 24 * 3600L
    }
}
