/*
 * Maps a boolean stream onto the marquee view. True shows it; false sets it gone, so it takes no
 * layout space.
 */
package app.selectstock

import android.view.View
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.moduleview.MarqueeView
import com.privovio.dalbetix.view.selectstock.SelectStockFragment

class MarqueeVisibilityObserver(private val fragment: SelectStockFragment) :
    Observer<Boolean> {
    override fun onChanged(visible: Boolean) {
        fragment.requireView().findViewById<MarqueeView>(R.id.stock_select_MarqueeView).visibility =
            if (visible) View.VISIBLE else View.GONE
    }
}
