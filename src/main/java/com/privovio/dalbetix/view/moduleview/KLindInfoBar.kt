/*
 * Inflates its layout into this ConstraintLayout and fills the text views with one candle's date,
 * its open, high, low and close prices, and two colored moving-average rows. Callers push data in:
 * setDataAndPriceInfo sets the date and price row, while updateLongMaData and updateShortMaData
 * both go through buildMaText. Views are looked up by id on each call, and no state is kept
 * between calls.
 */
package com.privovio.dalbetix.view.moduleview

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.BaseKLineData

class KLindInfoBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context,attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.k_line_info_bar,this,true)
    }

    // Builds "<days>ma <value>  " entries, each colored with the configured color
    fun buildMaText(shortMaType:Array<Pair<Int, Int>>,valueArray : List<String>): SpannableStringBuilder {
        val longmaText = SpannableStringBuilder()
        // The fold carries the plain text built so far, so result.length is where the new entry
        // starts in longmaText. For example, (5, red) with "10.00" gives "5ma 10.00  ", an
        // 11-character entry spanning 0 to 11, so the next entry's span starts at 11. valueArray
        // needs at least as many entries as shortMaType, or the index lookup throws. Only
        // longmaText is returned; the fold's string is discarded.
        shortMaType.foldIndexed(""){ index,result,item ->
            val maText = "${item.first}ma ${valueArray[index]}  "
            longmaText.append(maText)
            longmaText.setSpan(
                ForegroundColorSpan(item.second),
                result.length,
                result.length + maText.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            result + maText
        }
        return longmaText
    }

    fun setDataAndPriceInfo(marketKLineData: BaseKLineData?){
        // A null candle shows placeholder text instead of clearing the views.
        if(marketKLineData == null){
            findViewById<TextView>(R.id.date_textView).text = "-/-/-"
            findViewById<TextView>(R.id.price_info_textView).text = "開- 高- 低- 收-"
        }else{
            val currentData = marketKLineData
            // Expects date as at least 8 characters in yyyyMMdd order, which is rewritten as
            // yyyy/MM/dd; a shorter string throws StringIndexOutOfBoundsException.
            val year = currentData.date.substring(0,4)
            val month = currentData.date.substring(4,6)
            val day = currentData.date.substring(6,8)

            val date = "${year}/${month}/${day}"
            findViewById<TextView>(R.id.date_textView).text = date

            // Rounds each price to two decimals using the default locale, so 12.3 becomes "12.30"
            // and the decimal separator can vary by locale.
            val open = "%.2f".format(currentData.openPrice)
            val height = "%.2f".format(currentData.ceilingPrice)
            val low = "%.2f".format(currentData.lowestPrice)
            val close= "%.2f".format(currentData.closePrice)

            val priceInfo = StringBuilder()
                .append("開")
                .append(open)
                .append(" 高")
                .append(height)
                .append("  低")
                .append(low)
                .append("  收")
                .append(close)
                .toString()
            findViewById<TextView>(R.id.price_info_textView).text = priceInfo

        }
    }

    /**
     * maConfig supplies (days, color) pairs and list supplies the values, matched by index.
     */
    fun updateLongMaData(dataAndStyle: MaDataAndStyle){
        findViewById<TextView>(R.id.long_ma_textView).apply {
            text = buildMaText(dataAndStyle.maConfig.toTypedArray(),dataAndStyle.list)
        }
    }

    fun updateShortMaData(dataAndStyle: MaDataAndStyle){
        findViewById<TextView>(R.id.short_ma_textView).apply {
            text = buildMaText(dataAndStyle.maConfig.toTypedArray(),dataAndStyle.list)
        }
    }
}
