/*
 * Hides the river chart progress bar when a loading error is observed. The error value, named
 * riverChartData here, is not read.
 */
package app.forum.marketobservers

import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.market.marketfragment.MarketRiverChartFragment

class RiverChartErrorObserver(private val fragment: MarketRiverChartFragment) : Observer<Throwable>
{
    override fun onChanged(riverChartData: Throwable?)
    {
        // requireView throws if the fragment has no view when the error arrives.
        fragment.requireView().apply {
            val progress = findViewById<ProgressBar>(R.id.riverChartProgressBar)
            progress.visibility = View.GONE
        }
    }
}
