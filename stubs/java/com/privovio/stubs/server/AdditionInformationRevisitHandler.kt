/*
 * Part of the replacement server (see ReplacementServer): the REST history of the realtime data
 * types (AdditionalInformationRevisitService's paths), answered from the stocks of the realtime
 * stand-in's market (com.privovio.stubs.realtime).
 */
package com.privovio.stubs.server

import com.privovio.stubs.realtime.RealtimeMarket

class AdditionInformationRevisitHandler(private val market: RealtimeMarket = RealtimeMarket.shared) : Handler {
    override val service = "AdditionInformationRevisit"

    override fun handle(call: ServerCall): Reply = when (call.route) {
        "POST GetAll" -> {
            val typeName = call.require("typeName")
            val columns = call.json.asJsonObject.getAsJsonArray("columns")?.map { it.asString }.orEmpty()
            val known = RealtimeMarket.TYPES[typeName] ?: throw ServerError(400, 400, "Unknown type $typeName")
            if (!known.containsAll(columns)) throw ServerError(400, 400, "Unknown columns of $typeName")
            json(market.rows(columns))
        }
        // The one signal held here, the monitored universe: on for every stock the market quotes.
        "POST GetSignal" -> {
            val ids = call.json.asJsonArray.map { it.asString }
            json(if (MONITORED_UNIVERSE in ids) market.stocks.map { listOf(it.commKey, MONITORED_UNIVERSE, "true") } else emptyList())
        }
        else -> notFound(call)
    }

    companion object {
        const val MONITORED_UNIVERSE = "13335284"
    }
}
