/*
 * Binds one month-revenue table row. It writes the date text, the revenue scaled down by 100000
 * through a string template, and the year-over-year rate through a second template. Data that is
 * not MonthRevenueData returns early, leaving the row's views unchanged.
 */
package com.privovio.dalbetix.view.stock.tabfragment.monthrevenue

import android.view.View
import android.widget.TextView
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.responseData.DataTableData
import com.privovio.dalbetix.model.stockdata.MonthRevenueData
import com.privovio.dalbetix.view.stock.tabfragment.datatablebase.DataTableViewHolder

class MonthRevenueViewHolder(val view: View) : DataTableViewHolder(view) {

    override fun onBind(data: DataTableData) {
        if(data !is MonthRevenueData){
            return
        }
        view.findViewById<TextView>(R.id.data_month_date_textView).text = data.dataTime.toString()
        // A missing or non-numeric revenue becomes 0. For example, "12345678" is passed to the
        // template as 123.45678.
        view.findViewById<TextView>(R.id.month_revenue_textView).text =
            view.resources.getString(
                R.string.monthRevenue_template,
                (data.monthRevenue?.toLongOrNull() ?: 0).toFloat() / 100000f
            )
        // Unlike revenue, a missing or non-numeric rate is passed to the template as null rather
        // than 0.
        view.findViewById<TextView>(R.id.month_revenue_year_increase_rate_textView).text =
            view.resources.getString(
                R.string.monthRevenue_yearIncreaseRate_template,
                data.yearIncreaseRate?.toFloatOrNull()
            )
    }
}
