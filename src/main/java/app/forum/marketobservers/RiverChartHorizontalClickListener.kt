/*
 * Opens the horizontal river chart screen on click. Before launching it, it stops and hides the
 * prompt image and logs the button's analytics event.
 */
package app.forum.marketobservers

import android.view.View
import android.widget.ImageView
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.flurryevent.FlurryEventManager
import com.privovio.dalbetix.view.market.horizontal.MarketHorizontalRiverChartActivity
import com.privovio.dalbetix.view.market.marketfragment.MarketRiverChartFragment

class RiverChartHorizontalClickListener(
    private val riverChartFragment: MarketRiverChartFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Inside this with block, requireView, requireContext and startActivity all run on the
        // river chart fragment. requireView throws if the fragment has no view.
        with(riverChartFragment) {
            requireView().apply {
                findViewById<ImageView>(R.id.prompt_dialog_imageView)
                    .clearAnimation()
                findViewById<ImageView>(R.id.prompt_dialog_imageView)
                    .visibility = View.GONE
            }

            FlurryEventManager.logMarketRiverHorizontalButtonClickEvent()
            val intent = MarketHorizontalRiverChartActivity.getIntent(requireContext())
            startActivity(intent)
        }
    }
}
