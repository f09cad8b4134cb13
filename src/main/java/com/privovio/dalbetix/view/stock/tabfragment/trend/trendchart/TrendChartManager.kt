/*
 * Shared color constants for the trend chart, parsed from hex strings once when the companion
 * object is first used.
 */
package com.privovio.dalbetix.view.stock.tabfragment.trend.trendchart

import android.graphics.Color

class TrendChartManager {
    companion object {
        // 大盤個股
        // TrendChart Common Color
        val BACK_GROUND_COLOR = Color.parseColor("#252525") // Black

        val LINE_RED = Color.parseColor("#f23835")
        val LINE_GREEN = Color.parseColor("#3CCE3F")

        val LIMIT_UP_RED = Color.parseColor("#C92516")
        val LIMIT_DOWN_GREEN = Color.parseColor("#097E21")

        // 圖表
        val BAR_ENTRY_COLOR = Color.parseColor("#87ceeb")
        /**
         * Readable everywhere but assignable only inside the companion, and the shown code never
         * reassigns it.
         */
        var VOLUME_TEXT_COLOR = Color.YELLOW
            private set

        val LINE_FILL_RED = Color.parseColor("#ea272d")
        val LINE_FILL_GREEN = Color.parseColor("#39b54a")
    }
}
