/*
 * Function object with no arguments that hides the river chart fragment's progress bar when
 * invoked, so it can be passed wherever a () -> Unit callback is expected.
 */
package app.forum.marketobservers

import android.view.View
import android.widget.ProgressBar
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.market.marketfragment.MarketRiverChartFragment

class RiverChartHideProgressAction(private val fragment: MarketRiverChartFragment) : () -> Unit
{
    override fun invoke()
    {
        fragment.requireView().apply {
            val progress = findViewById<ProgressBar>(R.id.riverChartProgressBar)
            progress.visibility = View.GONE
        }
    }
}
