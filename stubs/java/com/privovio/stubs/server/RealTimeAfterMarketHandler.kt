/*
 * Part of the replacement server (see ReplacementServer): quotes, stock search and data tables
 * (RealTimeAfterMarketService's paths). The market of the data set is closed: a tick answers the
 * whole day's trend at once and says the market is closed, so the app's polling stops.
 */
package com.privovio.stubs.server

class RealTimeAfterMarketHandler(private val data: ServerData) : Handler {
    override val service = "realtimeaftermarket"

    override fun handle(call: ServerCall): Reply = when (call.route) {
        "GET Dtno" -> json(Tables(data).table(call.require("dtnoId").toLong(), call.query("fields").orEmpty()))
        "GET MarketNewTick", "GET SingleStockNewTick" -> {
            val stock = data.stock(call.require("commKeys").split(',').first())
            val since = call.query("statusCodes")?.toIntOrNull() ?: 0
            val minutes = Tables.trend(stock).drop(since)
            if (call.route == "GET MarketNewTick") json(marketTick(stock, minutes, since)) else json(singleTick(stock, minutes, since))
        }
        "GET SearchStock" -> {
            val query = call.query("query").orEmpty()
            val market = call.query("market") ?: "TW"
            json(data.stocks.filter { it.market == market && (it.commKey.startsWith(query, true) || it.name.contains(query, true)) }
                .map { mapOf("Key" to it.commKey, "Value" to it.name, "MarketType" to if (market == "TW") 1 else 2) })
        }
        else -> notFound(call)
    }

    /**
     * IsMarketClosed is always true in this stub, whatever the hour, and the whole day's trend
     * comes back in one answer, while a live quote service reports its market's actual trading
     * state.
     */
    private fun marketTick(stock: Stock, minutes: List<Tables.Minute>, since: Int) = mapOf(
        "IsSuccess" to true, "IsMarketClosed" to true,
        "TickInfoSet" to listOf(mapOf(
            "CommKey" to stock.commKey, "OpenPrice" to stock.previousClose, "HighPrice" to Tables.trend(stock).maxOf { it.high },
            "LowPrice" to Tables.trend(stock).minOf { it.low }, "RefPrice" to stock.previousClose, "SalePrice" to stock.price,
            "TotalVolume" to Tables.trend(stock).sumOf { it.volume }, "TickTime" to Tables.trend(stock).last().time,
            "QuoteChange" to ((stock.price - stock.previousClose) / stock.previousClose * 100).round2(),
            "StatusCode" to since + minutes.size,
            "UpQty" to data.stocks.count { it.market == "TW" && it.price > it.previousClose },
            "DownQty" to data.stocks.count { it.market == "TW" && it.price < it.previousClose },
            "ChartData" to minutes.map {
                mapOf("ClosePrice" to it.close, "OpenPrice" to it.open, "HighestPrice" to it.high, "LowestPrice" to it.low,
                    "Time" to it.time, "Volume" to it.volume)
            }
        ))
    )

    /**
     * IsCloseMarket is always true here, and LimitUp, LimitDown, BuyPr1 and SellPr1 are fixed
     * offsets from the made-up prices (±10% of the reference price and ±0.5 of the price), not
     * figures from a live quote feed.
     */
    private fun singleTick(stock: Stock, minutes: List<Tables.Minute>, since: Int): Map<String, Any?> {
        val day = Tables.trend(stock)
        val ref = stock.previousClose
        return mapOf(
            "CommKey" to stock.commKey, "IsSuccess" to true, "IsCloseMarket" to true, "StatusCode" to (since + minutes.size).toString(),
            "MarketTime" to day.last().time, "OpenPrice" to day.first().open, "CeilingPrice" to day.maxOf { it.high },
            "LowestPrice" to day.minOf { it.low }, "ClosePrice" to stock.price, "RefPrice" to ref, "PrevClose" to ref,
            "LimitUp" to (ref * 1.1).round2(), "LimitDown" to (ref * 0.9).round2(),
            "PriceChange" to (stock.price - ref).round2(), "QuoteChange" to ((stock.price - ref) / ref * 100).round2(),
            "TickQty" to day.last().volume, "TotalQty" to day.sumOf { it.volume },
            "BuyPr1" to (stock.price - 0.5).round2(), "SellPr1" to (stock.price + 0.5).round2(),
            "ChartData" to minutes.map {
                mapOf("ClosePrice" to it.close, "OpenPrice" to it.open, "HighestPrice" to it.high, "LowestPrice" to it.low,
                    "AveragePrice" to ((it.high + it.low) / 2).round2(), "Time" to it.time, "Volume" to it.volume)
            }
        )
    }
}

/*
 * The RalneBex data server answers the same tables by stock: its daily K line.
 */
class RalneBexHandler(private val data: ServerData) : Handler {
    override val service = "ralnebex"

    override fun handle(call: ServerCall): Reply = when (call.route) {
        "GET Data", "GET IndexK" -> {
            call.requireMember()
            json(Tables(data).table(Tables.DAY_K, "AssignID=${call.require("commKey")};DTRange=${call.query("time") ?: 60};DTOrder=1;"))
        }
        else -> notFound(call)
    }
}
