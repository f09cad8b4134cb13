/*
 * Stand-in for the app's own realtime data server (its stock data), which can't be had here:
 * the stocks it holds and their prices, which move on each tick.
 */
package com.privovio.stubs.realtime

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Random
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A small market: each stock has a reference (previous close) price; its price moves on [tick]
 * within the ±10 % daily limits, and every tick adds traded volume.
 */
class RealtimeMarket(seed: Long = 1L, private val clock: () -> Long = System::currentTimeMillis) {

    class Stock(val commKey: String, val name: String, val reference: Double) {
        var price: Double = reference
        var volume: Long = 0L
        var time: Long = 0L
        val limitUp: Double get() = round(reference * 1.1)
        val limitDown: Double get() = round(reference * 0.9)
        val changePercent: Double get() = round((price - reference) / reference * 100)
    }

    private val random = Random(seed)

    /** The data types whose history the replacement server was asked for, in order. */
    val historyAsked: MutableList<String> = CopyOnWriteArrayList()

    val stocks: List<Stock> = listOf(
        Stock("2330", "台積電", 520.0),
        Stock("2317", "鴻海", 104.5),
        Stock("2454", "聯發科", 780.0),
        Stock("2412", "中華電", 122.0),
        Stock("2882", "國泰金", 44.3),
        Stock("1301", "台塑", 88.6),
        Stock("0050", "元大台灣50", 125.0)
    ).onEach { it.time = clock() }

    /** Moves every price by up to 1 % (kept within its limits) and trades some volume. */
    @Synchronized
    fun tick() {
        val now = clock()
        stocks.forEach { stock ->
            val step = stock.reference * 0.01 * (random.nextInt(201) - 100) / 100
            stock.price = round((stock.price + step).coerceIn(stock.limitDown, stock.limitUp))
            stock.volume += 1 + random.nextInt(500)
            stock.time = now
        }
    }

    /** The value of [column] for [stock]; null for a column this market doesn't know. */
    fun value(stock: Stock, column: String): String? = when (column) {
        COMM_KEY -> stock.commKey
        NAME -> stock.name
        LIMIT_UP -> stock.limitUp.toString()
        LIMIT_DOWN -> stock.limitDown.toString()
        TIME -> stock.time.toString()
        PRICE -> stock.price.toString()
        CHANGE -> stock.changePercent.toString()
        VOLUME -> stock.volume.toString()
        else -> null
    }

    /** One row per stock, the values of [columns] in their order (unknown columns empty). */
    @Synchronized
    fun rows(columns: List<String>): List<List<String>> =
        stocks.map { stock -> columns.map { value(stock, it).orEmpty() } }

    companion object {
        /** The market the websocket stand-in and the replacement server's history share. */
        val shared = RealtimeMarket()

        const val COMM_KEY = "標的"
        const val NAME = "商品名稱"
        const val LIMIT_UP = "漲停價"
        const val LIMIT_DOWN = "跌停價"
        const val TIME = "交易時間"
        const val PRICE = "即時成交價"
        const val CHANGE = "漲跌幅"
        const val VOLUME = "累計成交量"

        /** The data types this market answers, with the columns each has. */
        val TYPES: Map<String, Set<String>> = mapOf(
            "StockCommodity" to setOf(COMM_KEY, NAME, LIMIT_UP, LIMIT_DOWN),
            "StockCalculation" to setOf(TIME, PRICE, COMM_KEY, CHANGE, VOLUME)
        )

        private fun round(value: Double) = BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toDouble()
    }
}
