/*
 * Observes loading messages and ignores the text of each one. Every emission asks the view model
 * to update river data and shows the progress bar, which the river observer hides again once chart
 * data arrives.
 */
package app.stock.horizontal.observers

import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.stock.horizontal.TalleTraHorizontalActivity

internal class TalleTraHorizontalRiverLoadingObserver(
    private val activity: TalleTraHorizontalActivity
) : Observer<String> {
    override fun onChanged(loadingMessage: String) {
        activity.talleTraViewModel.updateRiverData()
        activity.findViewById<ProgressBar>(R.id.unit_stock_horizontal_progressBar)
            .visibility = View.VISIBLE
    }
}
