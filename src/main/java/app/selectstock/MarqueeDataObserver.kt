/*
 * When new marquee config data arrives, it makes the marquee view visible and hands it the data to
 * display.
 */
package app.selectstock

import android.view.View
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.remoteconfig.MarqueeRemoteConfigData
import com.privovio.dalbetix.view.moduleview.MarqueeView
import com.privovio.dalbetix.view.selectstock.SelectStockFragment

internal class MarqueeDataObserver(
    private val fragment: SelectStockFragment
) : Observer<MarqueeRemoteConfigData> {
    override fun onChanged(data: MarqueeRemoteConfigData) {
        // Visibility is set on every emission, so any earlier hide is undone whenever fresh
        // content comes in.
        fragment.requireView().findViewById<MarqueeView>(R.id.stock_select_MarqueeView).visibility =
            View.VISIBLE
        fragment.requireView().findViewById<MarqueeView>(R.id.stock_select_MarqueeView)
            .updateMarqueeContent(data)
    }
}
