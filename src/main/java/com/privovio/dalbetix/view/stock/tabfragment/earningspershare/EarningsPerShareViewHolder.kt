/*
 * Binds one table row from an EarningPerShareData: its season text and its earnings per share,
 * formatted through a string template. Rows of any other DataTableData type are left unchanged.
 * The views are looked up by id on each bind.
 */
package com.privovio.dalbetix.view.stock.tabfragment.earningspershare

import android.view.View
import android.widget.TextView
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.responseData.DataTableData
import com.privovio.dalbetix.model.stockdata.EarningPerShareData
import com.privovio.dalbetix.view.stock.tabfragment.datatablebase.DataTableViewHolder

internal class EarningsPerShareViewHolder(val view: View) :
    DataTableViewHolder(view) {

    override fun onBind(data: DataTableData) {
        val earningsPerShareData = data as? EarningPerShareData ?: return
        val seasonInfoValueTextView = view.findViewById<TextView>(R.id.season_info_value_textView)
        seasonInfoValueTextView.text = earningsPerShareData.seasonText

        val earningsPerShareValueTextView =
            view.findViewById<TextView>(R.id.earnings_per_share_value_textView)
        // A null or non-numeric value is shown as 0, the same fallback the chart uses for its bar
        // height, so the table and the chart agree.
        earningsPerShareValueTextView.text = itemView.resources.getString(
            R.string.earnings_per_share_value_template,
            earningsPerShareData.earningsPerShare?.toFloatOrNull() ?: 0F
        )
    }
}
