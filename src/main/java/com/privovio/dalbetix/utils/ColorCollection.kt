/*
 * Holds the app's colors as ARGB ints, some parsed from fixed hex strings and the rest read from
 * color resources through the application instance. Every value is a val in the companion object,
 * so all of them, every resource lookup included, are computed together the first time the class
 * is used. They then keep those values for the life of the process.
 */
package com.privovio.dalbetix.utils

import android.graphics.Color
import android.os.Build
import com.privovio.dalbetix.R
import com.privovio.dalbetix.DalbeTixApplication

/**
 * Instances carry nothing; every value is reached through the companion, as in
 * ColorCollection.GENERAL_RED.
 */
class ColorCollection {
    companion object {
        /**
         * Context.getColor exists from API 23 (M); older devices fall back to the deprecated
         * Resources.getColor. Both go through DalbeTixApplication.instance, which must already
         * be set when ColorCollection is first used.
         */
        private fun getXmlResourceColor(colorResourceId:Int):Int {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Resolves against the application context, so any theme attribute is taken from
                // the application's theme, not an activity's.
                DalbeTixApplication.instance.getColor(colorResourceId)
            } else {
                DalbeTixApplication.instance.resources.getColor(colorResourceId)
            }
        }

        //region -----底bar額色-----
        val MAIN_PAGE_SELECTETD_TEXT_COLOR = getXmlResourceColor(R.color.tab_layout_selected_text_color)
        /**
         * Read once at class initialization, so a later resource change such as a night-mode
         * switch is not picked up by this val.
         */
        val MAIN_PAGE_UNSELECTETD_TEXT_COLOR = getXmlResourceColor(R.color.tab_layout_unselected_text_color)
        //endregion

        //region -----一般的紅色與綠色-----
        val GENERAL_RED = Color.parseColor("#f23835")
        /**
         * Color.parseColor turns "#RRGGBB" into an opaque ARGB int: "#3CCE3F" becomes 0xFF3CCE3F.
         * A string it cannot parse throws IllegalArgumentException, which would make the whole
         * class fail to initialize.
         */
        val GENERAL_GREEN = Color.parseColor("#3CCE3F")
        //endregion

        //region -----漲停與跌停屬的紅色與綠色-----
        val LIMIT_UP_RED = Color.parseColor("#C92516")    //TODO: 之後可以改成取出 GENERAL_RED
        /**
         * These are independent literals, so editing GENERAL_RED or GENERAL_GREEN leaves them
         * unchanged.
         */
        val LIMIT_DOWN_GREEN = Color.parseColor("#097E21")    //TODO: 之後可以改成取出 GENERAL_GREEN
        //endregion

        //region ------河流圖colors------
        val RIVER_CHART_OVER_ESTIMATE_PRICE = getXmlResourceColor(R.color.river_chart_over_estimate_price)
        /**
         * Each river-chart price band has its own color resource, so the bands can be recolored in
         * resource XML without touching this code.
         */
        val RIVER_CHART_WATCH_PRICE = getXmlResourceColor(R.color.river_chart_watch_price)
        val RIVER_CHART_REASONABLE_PRICE = getXmlResourceColor(R.color.river_chart_reasonable_price)
        val RIVER_CHART_SAFE_PRICE = getXmlResourceColor(R.color.river_chart_safe_price)
        val RIVER_CHART_UNDER_ESTIMATE__PRICE = getXmlResourceColor(R.color.river_chart_under_estimate_price)
        val RIVER_CHART_CLOSED_PRICE = getXmlResourceColor(R.color.river_chart_closed_price)
        //endregion

        //region ------河流圖Value Interval------
        val VALUE_INTERVAL_WARNING = getXmlResourceColor(R.color.value_interval_warning)
        /**
         * Like the river-chart bands, the value intervals come from resources and are fixed once
         * loaded.
         */
        val VALUE_INTERVAL_HIGHEST = getXmlResourceColor(R.color.value_interval_highest)
        val VALUE_INTERVAL_HIGH = getXmlResourceColor(R.color.value_interval_high)
        val VALUE_INTERVAL_NORMAL = getXmlResourceColor(R.color.value_interval_normal)
        val VALUE_INTERVAL_LOW = getXmlResourceColor(R.color.value_interval_low)
        val VALUE_INTERVAL_LOWEST = getXmlResourceColor(R.color.value_interval_lowest)
        //endregion

        //region ------狂飆分數------
        val ATTENTION_HIGH = Color.parseColor("#f1352c")
        /**
         * Fixed literals, unlike the resource-backed groups, so a resource or theme change never
         * affects them.
         */
        val ATTENTION_MEDDLE = Color.parseColor("#fbbf2f")
        val ATTENTION_LOW = Color.parseColor("#045be8")
        val EMPTY_VALUE_BACK_GROUND = Color.parseColor("#707987")
        /**
         * Color.WHITE is a framework constant (0xFFFFFFFF), so no parsing is needed.
         */
        val EMPTY_VALUE_TEXT = Color.WHITE
        //endregion

        //region ------技術指標Tab上方系列------
        val CONDITION_TEXT = Color.parseColor("#a1b6d2")
        //endregion 

        //region ------均線顏色------
        val SHORT_MA_5 = Color.parseColor("#57a5ff")
        /**
         * Each moving-average period has its own literal, so one line can be recolored without
         * affecting the others.
         */
        val SHORT_MA_10 = Color.parseColor("#ff8282")
        val SHORT_MA_20 = Color.parseColor("#ff37b9")
        val LONG_MA_60 = Color.parseColor("#4ae2b2")
        val LONG_MA_120 = Color.parseColor("#fff469")
        val LONG_MA_240  = Color.parseColor("#7b77f8")
        //endregion
        
        //region ------論壇按讚閃燈顏色------
        val FORUM_DISCUSS_LIKE_CHANGE_COLOR = Color.parseColor("#FEF680")
        //endregion

        //region ------月報隨勢_圖表--------
        /** 個股月報隨勢 圖表 年增率的線條顏色 */
        val MONTH_REVENUE_YEAR_INCREASE_RATE_LINE_COLOR = getXmlResourceColor(R.color.month_revenue_year_increase_rate_lineColor)
        /** 個股月報隨勢 圖表 因為把柱體分奇數和偶數年份，所以開放這兩個變數給外面在決定顏色 */
        val MONTH_REVENUE_ODD_YEAR_BAR_COLOR = getXmlResourceColor(R.color.month_revenue_odd_year_barColor)
        val MONTH_REVENUE_EVEN_YEAR_BAR_COLOR = getXmlResourceColor(R.color.month_revenue_even_year_barColor)
        /** 個股月報隨勢 圖表 坐標的數字文字顏色 */
        val MONTH_REVENUE_AXIS_VALUE_TEXT_COLOR = getXmlResourceColor(R.color.month_revenue_axis_value_textColor)
        /** 個股月報隨勢 圖表 X軸坐標線顏色 */
        val MONTH_REVENUE_XAXIS_GRID_LINE_COLOR = getXmlResourceColor(R.color.month_revenue_xAxis_grid_lineColor)
        /** 個股月報隨勢 圖表 Y軸坐標線顏色 */
        val MONTH_REVENUE_YAXIS_GRID_LINE_COLOR = getXmlResourceColor(R.color.month_revenue_yAxis_grid_lineColor)
        /** 個股月報隨勢 圖表 0刻度線顏色 */
        val MONTH_REVENUE_GRID_ZERO_LINE_COLOR = getXmlResourceColor(R.color.month_revenue_grid_zero_lineColor)
        //endregion

        //region ------DataTable都有的顏色--------
        val DATA_TABLE_HIGHLIGHT_INDICATOR_COLOR = getXmlResourceColor(R.color.dataTable_chart_line_highlight_indicatorColor)
        //endregion

        //region ------選擇估價方法按鈕文字顏色--------
        val RIVER_EVALUATION_METHOD_SELECTED = getXmlResourceColor(R.color.river_general_text)
        /**
         * The selected state reads the river_general_text resource, so editing that resource also
         * changes this button's text color.
         */
        val RIVER_EVALUATION_METHOD_UNSELECTED = getXmlResourceColor(R.color.select_evaluation_method_button_unselected)
        //endregion

        //region ------每股盈餘顏色--------
        /** 每股盈餘 圖表 EPS柱體的顏色 */
        val EARNINGS_PER_SHARE_BAR_BAR_COLOR = getXmlResourceColor(R.color.earnings_per_share_barColor)
        /** 每股盈餘 圖表 X軸坐標線顏色 */
        val EARNINGS_PER_SHARE_XAXIS_GRID_LINE_COLOR = getXmlResourceColor(R.color.earnings_per_share_xAxis_grid_color)
        /** 每股盈餘 圖表 Y軸坐標線顏色 */
        val EARNINGS_PER_SHARE_YAXIS_GRID_LINE_COLOR = getXmlResourceColor(R.color.earnings_per_share_yAxis_grid_color)
        //endregion

        //region ------分K圖表顏色--------
        val BACK_GROUND_COLOR = Color.parseColor("#252525")
        /** 要在程式中代入的部分，紅線顏色 */
        val LINE_RED = Color.parseColor("#f23835")
        /** 要在程式中代入的部分，綠線顏色 */
        val LINE_GREEN = Color.parseColor("#3CCE3F")
        /**
         * LINE_RED and LINE_GREEN above repeat the hex of GENERAL_RED and GENERAL_GREEN as
         * separate values, so changing one pair leaves the other unchanged.
         */
        val BAR_ENTRY_COLOR = Color.parseColor("#87ceeb")
        /**
         * Color.YELLOW is the framework's opaque yellow constant, 0xFFFFFF00.
         */
        val VOLUME_TEXT_COLOR = Color.YELLOW
        /** 要在程式中代入的部分，紅色填充顏色 */
        val LINE_FILL_RED = Color.parseColor("#ea272d")
        /** 要在程式中代入的部分，綠色填充顏色 */
        val LINE_FILL_GREEN = Color.parseColor("#39b54a")
        //endregion

    }
}
