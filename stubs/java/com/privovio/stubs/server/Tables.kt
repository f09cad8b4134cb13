/*
 * Part of the replacement server (see ReplacementServer): the data tables (dtno) that the quote
 * screens read, built from the stocks of ServerData. A request names its table by number and its
 * rows by a parameter string such as "AssignID=2330;DTRange=60;DTOrder=2;" (rows oldest first, as
 * the app's callers of DTOrder 1 and 2 read them).
 */
package com.privovio.stubs.server

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlin.random.Random

class Tables(private val data: ServerData) {
    class Minute(val time: Long, val open: Double, val high: Double, val low: Double, val close: Double, val volume: Long)

    fun table(dtno: Long, parameters: String): Map<String, Any?> {
        val params = parameters.split(';').filter { '=' in it }.associate { it.substringBefore('=') to it.substringAfter('=') }
        val stock = params["AssignID"]?.let(data::stock)
        val range = params["DTRange"]?.toIntOrNull()
        fun rows(titles: List<String>, rows: List<List<Any?>>): Map<String, Any?> {
            val limited = if (range != null) rows.takeLast(range) else rows
            return mapOf("Title" to titles, "Data" to limited
                .map { row -> row.map { it?.toString() } })
        }
        fun requireStock() = stock ?: throw ServerError(400, 9001, "AssignID is needed")
        val tw = data.stocks.filter { it.market == "TW" && it.commKey != "TWA00" }
        return when (dtno) {
            TW_KEY_NAMES -> rows(listOf("股票代號", "股票名稱"), tw.map { listOf(it.commKey, it.name) })
            US_KEY_NAMES -> rows(listOf("代號", "名稱"), data.stocks.filter { it.market == "US" }.map { listOf(it.commKey, it.name) })
            DAY_K, WEEK_K, MONTH_K -> {
                // Week and month bars here are runs of 5 and 20 closes counted from the oldest
                // day, not calendar weeks and months as a real market's weekly and monthly bars
                // are.
                val size = when (dtno) { WEEK_K -> 5; MONTH_K -> 20; else -> 1 }
                val closes = requireStock().closes
                rows(listOf("日期", "開盤價", "最高價", "最低價", "收盤價", "成交量", "成交金額", "漲跌", "漲跌幅"),
                    closes.indices.chunked(size).map { days ->
                        val open = if (days.first() == 0) closes[0] else closes[days.first() - 1]
                        val close = closes[days.last()]
                        val high = maxOf(open, days.maxOf { closes[it] })
                        val low = minOf(open, days.minOf { closes[it] })
                        val volume = 1000 + days.last() * 37
                        // Dates count back by calendar days from today, so weekends and holidays
                        // get rows too, while a real market's daily table has trading days only.
                        listOf(date(days.last()), open, (high * 1.005).round2(), (low * 0.995).round2(), close, volume,
                            (volume * close).toLong(), (close - open).round2(), ((close - open) / open * 100).round2())
                    })
            }
            RECOMMEND_INDEX -> {
                val index = requireStock()
                val mean = index.closes.takeLast(60).average()
                rows(listOf("建議資金比例(%)", "建議操作方向"), listOf(listOf(if (index.price >= mean) "70" else "30", command(index.price, mean))))
            }
            FINANCIAL_STOCKS, LEADING_STOCKS, HOUSEHOLDER_STOCKS -> {
                val picked = tw.filterIndexed { i, _ -> (i + (dtno % 3).toInt()) % 2 == 0 }
                rows(listOf("股票代號", "股票名稱", "收盤價"), picked.map { listOf(it.commKey, it.name, it.price) })
            }
            MARKET_RIVER -> {
                val index = data.stock("TWA00")
                rows(listOf("日期", "日期:期底", "收盤價:期底", "低估價:期底", "偏低價:期底", "合理價:期底", "偏高價:期底", "高估價:期底",
                    "建議操作方向:期底", "建議資金比例(%):期底"),
                    index.closes.indices.map { day ->
                        val mean = index.closes.subList(maxOf(0, day - 59), day + 1).average()
                        val close = index.closes[day]
                        listOf(date(day), date(day), close, (mean * 0.8).round2(), (mean * 0.9).round2(), mean.round2(),
                            (mean * 1.1).round2(), (mean * 1.2).round2(), command(close, mean), if (close >= mean) "70" else "30")
                    })
            }
            STOCK_RIVER_PE, STOCK_RIVER_PB -> {
                // The stock page's river: each day's valuation bands around its 60-day mean (as the picker's
                // figures), the gap to the fair price, the return from that day to today, and the day's MAs.
                val stock = requireStock()
                val c = stock.closes
                val m = if (dtno == STOCK_RIVER_PE) "PE" else "PB"
                fun ma(day: Int, n: Int) = if (day + 1 >= n) c.subList(day + 1 - n, day + 1).average().round2() else null
                rows(listOf("日期", "股票名稱", "收盤價") + listOf("低估價", "安全價", "合理價", "觀望價", "高估價", "潛在報酬").map { "$it($m)" } +
                    listOf("歷史潛在報酬", "60MA", "250MA"),
                    c.indices.map { day ->
                        val center = c.subList(maxOf(0, day - 59), day + 1).average() * (if (m == "PE") 1.05 else 0.95)
                        listOf(date(day), stock.name, c[day]) + listOf(0.7, 0.85, 1.0, 1.15, 1.3).map { (center * it).round2() } +
                            listOf(((center - c[day]) / c[day] * 100).round2(), ((stock.price - c[day]) / c[day] * 100).round2(),
                                ma(day, 60), ma(day, 250))
                    })
            }
            EPS, BOOK_VALUE -> {
                // Quarterly figures of the last 3 years, from a P/E of 15 and a P/B of 2 at today's price; each season as
                // the year and its two-digit quarter (202603).
                val stock = requireStock()
                val random = Random(stock.commKey.hashCode() + dtno.toInt())
                rows(listOf("年季", if (dtno == EPS) "公告基本每股盈餘(元):期底" else "公告每股淨值(元)"),
                    (0 until 12).map { q ->
                        val quarter = LocalDate.now().minusMonths(3L * (12 - q))
                        val base = if (dtno == EPS) stock.price / 15 / 4 else stock.price / 2
                        listOf("%d%02d".format(quarter.year, (quarter.monthValue - 1) / 3 + 1), (base * (0.8 + random.nextDouble() * 0.4)).round2())
                    })
            }
            MONTH_REVENUE -> {
                val stock = requireStock()
                val random = Random(stock.commKey.hashCode() + 7)
                val revenue = List(24) { (stock.price * 1000 * (0.8 + random.nextDouble() * 0.4)).toLong() }
                rows(listOf("年月", "單月合併營收(千):期底", "單月合併營收年成長(%):期底"),
                    (12 until 24).map { m ->
                        val month = LocalDate.now().minusMonths((24 - m).toLong())
                        listOf("%d%02d".format(month.year, month.monthValue), revenue[m],
                            ((revenue[m] - revenue[m - 12]) * 100.0 / revenue[m - 12]).round2())
                    })
            }
            BASE_INFO -> {
                val stock = requireStock()
                val eps = (stock.price / 15).round2()
                val book = (stock.price / 2).round2()
                val byPe = listOf(10, 12, 15, 18, 22).map { (eps * it).round2() }
                val byPb = listOf(1.2, 1.6, 2.0, 2.4, 3.0).map { (book * it).round2() }
                rows(listOf("日期", "概念股", "產業名稱", "最新一季每股淨值", "過去12個月累計每股盈餘", "機構預估每股盈餘", "機構預估家數",
                    "屬性", "盈餘評價法(安全折扣)", "淨值評價法(安全折扣)", "細產業分類",
                    "低估價(PE)", "安全價(PE)", "合理價(PE)", "觀望價(PE)", "高估價(PE)",
                    "低估價(PB)", "安全價(PB)", "合理價(PB)", "觀望價(PB)", "高估價(PB)",
                    "股價盈餘比倍數(最低)", "股價盈餘比倍數(P25)", "股價盈餘比倍數(中位數)", "股價盈餘比倍數(P75)", "股價盈餘比倍數(最高)",
                    "股價淨值比倍數(最低)", "股價淨值比倍數(P25)", "股價淨值比倍數(中位數)", "股價淨值比倍數(P75)", "股價淨值比倍數(最高)"),
                    listOf(listOf(date(Stock.KLINE_DAYS - 1), "", "", book, eps, (eps * 1.1).round2(), 5, "", "0.8", "0.8", "") +
                        byPe + byPb + listOf(10, 12, 15, 18, 22) + listOf(1.2, 1.6, 2.0, 2.4, 3.0)))
            }
            TEACHER_STOCKS -> {
                // The stock picker's figures of each listed stock, from its closes: valuation bands around its
                // 60-day mean (P/E a little above, P/B a little below), the river's way from the last 20 days.
                val columns = listOf("股票代號", "收盤價", "近5日漲跌幅", "關注度", "成長力", "籌碼力道", "內部人持股", "公司淨值",
                    "公司獲利", "產值狀況", "盈利狀況", "建議評價方法") +
                    listOf("PE", "PB").flatMap { m -> listOf("低估價", "安全價", "合理價", "觀望價", "高估價", "潛在報酬", "河流圖").map { "$it($m)" } } +
                    listOf("董監與外資持股", "預估本益比", "本益成長比", "本益報酬比")
                rows(columns, tw.map { s ->
                    val c = s.closes
                    val rate5 = ((c.last() / c[c.size - 6] - 1) * 100).round2()
                    val recent = c.takeLast(20).average()
                    val before = c.dropLast(20).takeLast(20).average()
                    val river = when { recent > before * 1.01 -> "向上"; recent < before * 0.99 -> "向下"; else -> "持平" }
                    val mean = c.takeLast(60).average()
                    // 潛在報酬 is the target price that the app measures the price's gap to (the high band here).
                    fun valuation(center: Double) = listOf(0.7, 0.85, 1.0, 1.15, 1.3).map { (center * it).round2() } +
                        listOf((center * 1.3).round2(), river)
                    listOf(s.commKey, s.price, rate5, if (rate5 > 3 || rate5 < -3) "高" else if (rate5 > 1 || rate5 < -1) "中" else "低",
                        (recent / before * 100 - 100).round2(), if (rate5 >= 0) "買盤增加" else "賣壓增加", "%.1f%%".format(s.price % 30),
                        (s.price / 2).round2().toString(), (s.price / 15).round2().toString(), river, if (rate5 >= 0) "成長" else "衰退",
                        if (s.price >= mean) "盈餘評價法" else "淨值評價法") +
                        valuation(mean * 1.05) + valuation(mean * 0.95) +
                        (s.price / (mean / 15 * 1.1)).let { pe -> listOf((s.price % 50 + 20).round2(), pe.round2(), (pe / 10).round2(), (pe / 4).round2()) }
                })
            }
            else -> throw ServerError(400, 9001, "No table $dtno")
        }
    }

    /** The suggested direction in the app's words: where [close] stands among the bands around [mean] (as the market river's). */
    private fun command(close: Double, mean: Double): String = when {
        close >= mean * 1.15 -> "高估"
        close >= mean * 1.05 -> "偏高"
        close > mean * 0.95 -> "合理"
        close > mean * 0.85 -> "偏低"
        else -> "低估"
    }

    /** The date of the [day]th of the closes, the last one being today. */
    private fun date(day: Int): String =
        LocalDate.now().minusDays((Stock.KLINE_DAYS - 1 - day).toLong()).format(DateTimeFormatter.ofPattern("yyyyMMdd"))

    companion object {
        const val TW_KEY_NAMES = 4210983L
        const val US_KEY_NAMES = 6769711L
        const val DAY_K = 3920597L
        const val WEEK_K = 3920598L
        const val MONTH_K = 3920599L
        const val RECOMMEND_INDEX = 5411692L
        const val FINANCIAL_STOCKS = 4614083L
        const val LEADING_STOCKS = 4614060L
        const val HOUSEHOLDER_STOCKS = 4614102L
        const val MARKET_RIVER = 10713541L
        const val STOCK_RIVER_PE = 4709248L
        const val STOCK_RIVER_PB = 4709211L
        const val EPS = 4769805L
        const val BOOK_VALUE = 5936648L
        const val MONTH_REVENUE = 4769956L
        const val BASE_INFO = 5787288L
        const val TEACHER_STOCKS = 5529778L

        /** Today's 270 trading minutes (09:00 to 13:30 in Taipei), from the previous close to today's. */
        fun trend(stock: Stock): List<Minute> {
            val random = Random(stock.commKey.hashCode() + 1)
            val startOfDay = LocalDate.now().atStartOfDay(java.time.ZoneId.of("Asia/Taipei")).toEpochSecond() + 9 * 3600
            var price = stock.previousClose
            return List(270) { minute ->
                val target = stock.previousClose + (stock.price - stock.previousClose) * (minute + 1) / 270
                val open = price
                price = if (minute == 269) stock.price else (target * (1 + (random.nextDouble() - 0.5) * 0.002)).round2()
                Minute(startOfDay + minute * 60, open, (maxOf(open, price) * 1.001).round2(), (minOf(open, price) * 0.999).round2(),
                    price, 50L + random.nextInt(200))
            }
        }
    }
}
