/*
 * Part of the replacement server (see ReplacementServer): price monitors and the notifications
 * sent (Notification2Service's paths). A monitor whose target price the stock has reached is
 * reported in the monitor history when the history is read.
 */
package com.privovio.stubs.server

import com.google.gson.JsonObject

class Notification2Handler(private val data: ServerData) : Handler {
    override val service = "notification2"

    class Monitor(val id: Long, val member: Long, val commKey: String, var strategyId: Int, var targetPrice: Double, var isNeedPush: Boolean = true)

    private val monitors = mutableListOf<Monitor>()
    private var nextId = 1L

    override fun handle(call: ServerCall): Reply {
        val member = call.requireMember()
        val mine = monitors.filter { it.member == member.pk }
        fun monitor() = mine.firstOrNull { it.id == call.segments[1].toLong() }
            ?: throw ServerError(400, 404, "No monitor ${call.segments[1]}")
        return when {
            call.route == "GET Monitor" -> json(mine.map {
                mapOf("ConditionId" to it.id, "CommKey" to it.commKey, "StrategyId" to it.strategyId,
                    "IsNeedPush" to it.isNeedPush, "Condition" to mapOf("TargetPrice" to it.targetPrice))
            })
            call.route == "POST Monitor" -> {
                val commKey = data.stock(call.require("CommKey")).commKey
                monitors += Monitor(nextId++, member.pk, commKey, call.require("StrategyId").toDouble().toInt(),
                    call.require("TargetPrice").toDouble())
                noContent()
            }
            call.route.startsWith("PUT Monitor/") -> {
                val monitor = monitor()
                val body = call.json as JsonObject
                body.get("StrategyId")?.let { monitor.strategyId = it.asInt }
                body.get("TargetPrice")?.let { monitor.targetPrice = it.asDouble }
                body.get("IsNeedPush")?.let { monitor.isNeedPush = it.asBoolean }
                noContent()
            }
            call.route.startsWith("DELETE Monitor/") -> noContent().also { monitors.remove(monitor()) }
            call.route == "GET MonitorHistory" -> json(arrived(mine).mapIndexed { index, (monitor, stock) ->
                mapOf("Sn" to monitor.id, "Body" to "${stock.name} 已到達 ${monitor.targetPrice}",
                    "Parameter" to mapOf("CommKey" to stock.commKey, "CommName" to stock.name), "CreateTime" to now() - index * 60)
            })
            call.route == "GET History" -> json(data.stocks.filter { it.market == "TW" }.mapIndexed { index, stock ->
                val change = (stock.price - stock.previousClose).round2()
                mapOf("Sn" to index + 1, "NotificationId" to 1, "Body" to "${stock.name} 收盤 ${stock.price}",
                    "Parameter" to mapOf("CommKey" to stock.commKey, "ClosingPrice" to stock.price,
                        "ChangeRate" to (change / stock.previousClose * 100).round2(), "ChangeAmount" to change,
                        "ValueRangeType" to if (change >= 0) "Up" else "Down", "EvaluationType" to "Price"),
                    "CreateTime" to now() - index * 3600)
            })
            else -> notFound(call)
        }
    }

    /** Monitors whose stock now stands at or past the target (strategy 1: at or above, else at or below). */
    private fun arrived(mine: List<Monitor>) = mine.map { it to data.stock(it.commKey) }.filter { (m, s) ->
        if (m.strategyId == 1) s.price >= m.targetPrice else s.price <= m.targetPrice
    }

    private fun now() = System.currentTimeMillis() / 1000
}
