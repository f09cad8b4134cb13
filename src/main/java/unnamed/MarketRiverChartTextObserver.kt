/*
 * Writes observed string values into two text views of the river chart fragment. Mode 0 shows the
 * string unchanged in the command info view. Mode 1 shows it in the funds view after formatting it
 * with toNoDecimalPlacesByHundredPercent.
 */
package unnamed

import android.widget.TextView
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.utils.extention.toNoDecimalPlacesByHundredPercent
import com.privovio.dalbetix.view.market.marketfragment.MarketRiverChartFragment

internal class MarketRiverChartTextObserver<T>(private val mode: Int, private val target: Any) :
    Observer<T> {

    override fun onChanged(t: T) {
        when (mode) {
            0 -> {
                val text = t as String
                (target as MarketRiverChartFragment).apply {
                    requireView().findViewById<TextView>(R.id.commandInfoTextView).apply {
                        this.text = text
                    }
                }
            }
            1 -> {
                val text = t as String
                (target as MarketRiverChartFragment).apply {
                    requireView().findViewById<TextView>(R.id.fundsTextView).apply {
                        // Only the formatted result reaches fundsTextView, never the raw string.
                        this.text = text.toNoDecimalPlacesByHundredPercent()
                    }
                }
            }
            else -> {
                throw NullPointerException()
            }
        }
    }
}
