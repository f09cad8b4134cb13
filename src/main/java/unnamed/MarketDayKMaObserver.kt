/*
 * Reacts to observed Boolean values by showing or hiding moving-average lines on the fragment's
 * K-line chart. Mode 0 controls the short average and mode 1 the long one.
 */
package unnamed

import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.market.marketfragment.MarketDayKFragment
import com.privovio.dalbetix.view.moduleview.MarketKLineChart

internal class MarketDayKMaObserver<T>(private val mode: Int, private val target: Any) :
    Observer<T> {

    override fun onChanged(t: T) {
        when (mode) {
            0 -> {
                // The cast makes any non-Boolean or null value fail here. requireView() also
                // throws if the value arrives while the fragment has no view.
                val boolean = t as Boolean
                (target as MarketDayKFragment).apply {
                    requireView().findViewById<MarketKLineChart>(R.id.commonKChart).apply {
                        when (boolean) {
                            true -> displayShortMa()
                            false -> hideShortMa()
                        }
                    }
                }
            }
            1 -> {
                val boolean = t as Boolean
                (target as MarketDayKFragment).apply {
                    requireView().findViewById<MarketKLineChart>(R.id.commonKChart).apply {
                        when (boolean) {
                            true -> displayLongMa()
                            false -> hideLongMa()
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
