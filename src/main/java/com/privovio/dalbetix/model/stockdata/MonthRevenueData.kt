/*
 * Holds one Gson-mapped row of monthly consolidated revenue in thousands and its year-over-year
 * growth percentage, kept as raw strings.
 */
package com.privovio.dalbetix.model.stockdata

import com.privovio.dalbetix.model.responseData.DataTableData
import com.google.gson.annotations.SerializedName

data class MonthRevenueData(
    @SerializedName("年月")
    val dataTime: String?,
    @SerializedName("單月合併營收(千):期底")
    val monthRevenue: String?,
    @SerializedName("單月合併營收年成長(%):期底")
    val yearIncreaseRate: String?
) : DataTableData()
