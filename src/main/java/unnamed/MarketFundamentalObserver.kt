/*
 * Pushes observed text into the river chart activity: kind 0 fills the fundamental label and
 * refreshes its light image from the same string, and kind 1 fills the capital label.
 */
package unnamed

import android.widget.TextView
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.market.horizontal.MarketHorizontalRiverChartActivity

class MarketFundamentalObserver<T>(val kind: Int, val activity: Any) : Observer<T> {
    override fun onChanged(t: T) {
        when(kind) {
            0 -> {
                (activity as MarketHorizontalRiverChartActivity).findViewById<TextView>(R.id.market_fundamental_textView).text = t as String
                activity.setFundamentalLightImageView(t)
            }
            // Unlike kind 0, this branch accepts a null value.
            1 -> {
                (activity as MarketHorizontalRiverChartActivity).findViewById<TextView>(R.id.command_capital_textView).text = t as String?
            }
            else -> throw NullPointerException()
        }
    }
}
