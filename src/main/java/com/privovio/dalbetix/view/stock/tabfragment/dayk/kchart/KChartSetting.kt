/*
 * Holds the K-line chart's display counts and moving-average periods, and derives from them the
 * data count to load and whether the range is weekly.
 */
package com.privovio.dalbetix.view.stock.tabfragment.dayk.kchart

class KChartSetting(
    val timeRange: Int,
    //圖表顯示多少根時間bar
    //k線圖  顯示多少K線資料
    var displaySize: Int,
    val displayMinCount: Int,
    val displayDefaultCount: Int,
    val shortMaType: Array<Pair<Int, Int>>,
    val longMaType: Array<Pair<Int, Int>>

) {
    //計算 包含長移動平均需要計算的資料總數
    val kDataCount: Int
    val isWeek: Boolean
    init {
        val maxOfLongAvg: Pair<Int, Int>? = if (longMaType.isNotEmpty()) longMaType.maxByOrNull { it.first } else null
        // For example, displaySize 60 with long periods 20 and 60 gives 120; with no long periods
        // nothing is added.
        kDataCount = displaySize + (maxOfLongAvg?.first ?: 0)
        isWeek = timeRange == TIME_RANGE_WEEK
    }
    companion object  {
        const val TIME_RANGE_DAY = 1
        const val TIME_RANGE_WEEK = 2
    }
}
