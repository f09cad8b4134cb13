/*
 * Holds one Gson-mapped row of the quarterly announced net value per share and formats its
 * year-quarter code the same way as the earnings-per-share row.
 */
package com.privovio.dalbetix.model.stockdata

import com.privovio.dalbetix.model.responseData.DataTableData
import com.google.gson.annotations.SerializedName

data class PriceBookRatioData(
    @SerializedName("年季")
    val time: String?,
    @SerializedName("公告每股淨值(元)")
    val priceBookRatio: String?
) : DataTableData() {

    val seasonText: String
        get() {
            if (time != null) {
                val season = time.toIntOrNull()
                    ?.rem(100) ?: 0
                // Example: "202401" splits into year 2024 and season 1 and gives "2024/Q1"; a null
                // time, a non-numeric time or a code with a zero part gives "-".
                val year = (time.toIntOrNull() ?: 0) / 100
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
