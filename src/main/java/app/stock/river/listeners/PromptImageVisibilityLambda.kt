package app.stock.river.listeners

import android.view.View
import android.widget.ImageView
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.stock.tabfragment.river.TalleTraRiverChartFragment

/**
 * Once the landscape button has been seen, its prompt is hidden.
 */
class PromptImageVisibilityLambda(private val fragment: TalleTraRiverChartFragment) : (Boolean) -> Unit {
    override fun invoke(enable: Boolean) {
        fragment.requireView().findViewById<ImageView>(R.id.prompt_dialog_imageView).visibility = View.GONE
    }
}
