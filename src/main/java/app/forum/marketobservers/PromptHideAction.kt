/*
 * Hides the river chart's prompt image by setting it GONE. The outcome is the same whichever
 * Boolean is passed in.
 */
package app.forum.marketobservers

import android.view.View
import android.widget.ImageView
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.market.marketfragment.MarketRiverChartFragment

class PromptHideAction(
    private val fragment: MarketRiverChartFragment
) : (Boolean) -> Unit {
    override fun invoke(enable: Boolean) {
        fragment.requireView()
            .findViewById<ImageView>(R.id.prompt_dialog_imageView)
            .visibility = View.GONE
    }
}
