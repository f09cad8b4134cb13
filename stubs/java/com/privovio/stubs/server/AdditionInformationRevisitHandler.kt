/*
 * Part of the replacement server (see ReplacementServer): the REST history of the realtime data
 * types (AdditionalInformationRevisitService's paths), answered from the stocks of the realtime
 * stand-in's market (com.privovio.stubs.realtime).
 */
package com.privovio.stubs.server

import com.google.gson.JsonParser
import com.privovio.stubs.realtime.RealtimeMarket

class AdditionInformationRevisitHandler(private val market: RealtimeMarket = RealtimeMarket.shared) : Handler {
    override val service = "AdditionInformationRevisit"

    override fun handle(call: ServerCall): Reply = when (call.route) {
        "POST GetAll" -> json(market.rows(columns(call)))
        // The rows of the stocks whose keys are among the ids (a JSON array in a string).
        "POST GetTarget" -> {
            val ids = JsonParser.parseString(call.require("ids")).asJsonArray.map { it.asString }
            json(market.rows(listOf(RealtimeMarket.COMM_KEY) + columns(call)).filter { it[0] in ids }.map { it.drop(1) })
        }
        // The one signal held here, the monitored universe: on for every stock the market quotes.
        "POST GetSignal" -> {
            val ids = call.json.asJsonArray.map { it.asString }
            json(if (MONITORED_UNIVERSE in ids) market.stocks.map { listOf(it.commKey, MONITORED_UNIVERSE, "true") } else emptyList())
        }
        else -> notFound(call)
    }

    /** The columns asked for, all of them known for the type asked for. */
    private fun columns(call: ServerCall): List<String> {
        val typeName = call.require("typeName").also { market.historyAsked += it }
        val columns = call.json.asJsonObject.getAsJsonArray("columns")?.map { it.asString }.orEmpty()
        val known = RealtimeMarket.TYPES[typeName] ?: throw ServerError(400, 400, "Unknown type $typeName")
        if (!known.containsAll(columns)) throw ServerError(400, 400, "Unknown columns of $typeName")
        return columns
    }

    companion object {
        const val MONITORED_UNIVERSE = "13335284"
    }
}
