/*
 * Moves Boolean toggles onto the moving-average lines of the day-K chart found in the fragment's
 * current view. Kind 0 shows or hides the short average, and kind 1 the long one.
 */
package unnamed

import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.moduleview.TalleTraKLineChart
import com.privovio.dalbetix.view.stock.tabfragment.dayk.TalleTraDayKFragment

class KChartMaObserver<T>(val kind: Int, val fragment: Any) : Observer<T> {
    override fun onChanged(t: T) {
        // Kinds other than 0 and 1 throw NullPointerException on every update.
        when(kind) {
            0 -> {
                // The value must be a Boolean, and the fragment must have a view, since
                // requireView throws otherwise.
                val isDisplay = t as Boolean
                if (isDisplay) {
                    (fragment as TalleTraDayKFragment).requireView().findViewById<TalleTraKLineChart>(R.id.talleTra_commonKChart).displayShortMa()
                } else {
                    (fragment as TalleTraDayKFragment).requireView().findViewById<TalleTraKLineChart>(R.id.talleTra_commonKChart).hideShortMa()
                }
            }
            1 -> {
                val isDisplay = t as Boolean
                if (isDisplay) {
                    (fragment as TalleTraDayKFragment).requireView().findViewById<TalleTraKLineChart>(R.id.talleTra_commonKChart).displayLongMa()
                } else {
                    (fragment as TalleTraDayKFragment).requireView().findViewById<TalleTraKLineChart>(R.id.talleTra_commonKChart).hideLongMa()
                }
            }
            else -> throw NullPointerException()
        }
    }
}
