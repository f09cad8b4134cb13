/*
 * Maps observed Boolean values onto the visibility of the market news loading indicator (mode 0)
 * and its no-news text (mode 1). False uses GONE, so a hidden view gives up its layout space,
 * unlike StockNewsVisibilityObserver, which uses INVISIBLE.
 */
package unnamed

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.market.marketfragment.MarketNewsFragment

internal class MarketNewsVisibilityObserver<T>(private val mode: Int, private val target: Any) :
    Observer<T> {
    override fun onChanged(t: T) {
        when (mode) {
            0 -> {
                val isVisible = t as Boolean
                (target as MarketNewsFragment).apply {
                    requireView().findViewById<ProgressBar>(R.id.stock_news_progress_bar).apply {
                        // true gives VISIBLE and false gives GONE. A null value fails the Boolean
                        // cast above, and requireView() throws when the fragment has no view.
                        visibility = when (isVisible) {
                            true -> View.VISIBLE
                            false -> View.GONE
                        }
                    }
                }
            }
            1 -> {
                val isVisible = t as Boolean
                (target as MarketNewsFragment).apply {
                    requireView().findViewById<TextView>(R.id.stock_news_no_news_text_view)
                        .apply {
                            visibility = when (isVisible) {
                                true -> View.VISIBLE
                                false -> View.GONE
                            }
                        }
                }
            }
            else -> {
                // Any mode other than 0 or 1 throws NullPointerException.
                throw NullPointerException()
            }
        }
    }
}
