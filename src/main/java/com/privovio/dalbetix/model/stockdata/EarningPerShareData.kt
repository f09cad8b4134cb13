/*
 * Holds one Gson-mapped row of quarterly basic earnings per share and formats its year-quarter
 * code for display.
 */
package com.privovio.dalbetix.model.stockdata

import com.privovio.dalbetix.model.responseData.DataTableData
import com.google.gson.annotations.SerializedName

data class EarningPerShareData(
    @SerializedName("年季")
    val time: String?,
    @SerializedName("公告基本每股盈餘(元):期底")
    val earningsPerShare: String?
) : DataTableData() {

    val seasonText: String
        get() {
            if (time != null) {
                // The code is read as year times 100 plus quarter, so "202303" gives season 3 and
                // year 2023 and is shown as "2023/Q3".
                val season = time.toIntOrNull()
                    ?.rem(100) ?: 0
                val year = (time.toIntOrNull() ?: 0) / 100
                // A null or non-numeric time makes both parts 0 and returns "-"; a nonzero quarter
                // outside 1 to 4 falls into the else branch and is shown as Q1.
                if (season != 0 && year != 0) {
                    return when (season) {
                        1 -> {
                            "$year/Q1"
                        }
                        2 -> {
                            "$year/Q2"
                        }
                        3 -> {
                            "$year/Q3"
                        }
                        4 -> {
                            "$year/Q4"
                        }
                        else -> {
                            "$year/Q1"
                        }
                    }
                }
            }
            return "-"
        }
}
