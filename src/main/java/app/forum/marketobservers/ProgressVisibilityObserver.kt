/*
 * Shows or hides the discussion fragment's progress bar as an observed flag changes.
 */
package app.forum.marketobservers

import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.market.marketfragment.MarketDiscussFragment

class ProgressVisibilityObserver(private val fragment: MarketDiscussFragment) : Observer<Boolean>
{
    override fun onChanged(show: Boolean?)
    {
        val progress = fragment.requireView().findViewById<ProgressBar>(R.id.progressBar)
        // Only true shows the bar. False and null both set it to GONE, which also removes it from
        // layout.
        progress.visibility =if ( show == true) View.VISIBLE else View.GONE
    }
}
