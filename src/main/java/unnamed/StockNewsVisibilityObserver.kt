/*
 * Maps observed Boolean values onto the visibility of the stock news loading indicator (mode 0)
 * and its no-news text (mode 1). Hidden views use INVISIBLE, so they keep their layout space and
 * nearby views don't shift when they toggle.
 */
package unnamed

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.stock.tabfragment.stocknews.StockNewsFragment

internal class StockNewsVisibilityObserver<T>(private val mode: Int, private val target: Any) :
    Observer<T> {
    override fun onChanged(t: T) {
        when (mode) {
            0 -> {
                val isVisible = t as Boolean
                (target as StockNewsFragment).apply {
                    requireView().findViewById<ProgressBar>(R.id.stock_news_progress_bar).apply {
                        // true gives VISIBLE and false gives INVISIBLE. A null value fails the
                        // Boolean cast, and requireView() throws when the fragment has no view.
                        visibility = when (isVisible) {
                            true -> View.VISIBLE
                            false -> View.INVISIBLE
                        }
                    }
                }
            }
            1 -> {
                val isVisible = t as Boolean
                (target as StockNewsFragment).apply {
                    requireView().findViewById<TextView>(R.id.stock_news_no_news_text_view)
                        .apply {
                            visibility = when (isVisible) {
                                true -> View.VISIBLE
                                false -> View.INVISIBLE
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
