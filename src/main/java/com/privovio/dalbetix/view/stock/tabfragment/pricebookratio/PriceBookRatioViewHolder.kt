/*
 * Binds one data-table row. For PriceBookRatioData it writes seasonText into the season cell, and
 * writes priceBookRatio, parsed to a float and formatted by a string template, into the ratio
 * cell. Any other DataTableData leaves the row untouched.
 */
package com.privovio.dalbetix.view.stock.tabfragment.pricebookratio

import android.view.View
import android.widget.TextView
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.responseData.DataTableData
import com.privovio.dalbetix.model.stockdata.PriceBookRatioData
import com.privovio.dalbetix.view.stock.tabfragment.datatablebase.DataTableViewHolder

class PriceBookRatioViewHolder(private val rootView: View) :
    DataTableViewHolder(rootView) {

    val view: View
        get() = rootView

    override fun onBind(dataTableData: DataTableData) {
        if (dataTableData !is PriceBookRatioData) {
            return
        }
        val seasonTextView = rootView.findViewById<TextView>(R.id.season_info_value_textView)
        seasonTextView.text = dataTableData.seasonText
        val earningsPerShareTextView = rootView.findViewById<TextView>(R.id.price_book_ratio_textView)
        // A missing or non-numeric ratio string, such as "abc", is shown as 0.
        val earningsPerShareEps = dataTableData.priceBookRatio?.toFloatOrNull()?: 0f
        earningsPerShareTextView.text =
            itemView.resources.getString(R.string.earnings_per_share_value_template, earningsPerShareEps)
    }
}
