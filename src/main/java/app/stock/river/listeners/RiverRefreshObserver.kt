package app.stock.river.listeners

import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.stock.tabfragment.river.TalleTraRiverChartFragment

/**
 * A new stock key reloads the river data and shows the progress bar until it arrives.
 */
class RiverRefreshObserver(private val fragment: TalleTraRiverChartFragment) : Observer<String> {
    override fun onChanged(commKey: String) {
        fragment.viewModel.updateRiverData()
        fragment.requireView().findViewById<ProgressBar>(R.id.unit_stock_river_page_progressBar).visibility = View.VISIBLE
    }
}
