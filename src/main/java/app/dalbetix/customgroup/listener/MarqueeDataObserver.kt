/*
 * Shows the page's marquee and fills it each time new remote config data arrives, looking the
 * MarqueeView up from the fragment's view on every change.
 */
package app.dalbetix.customgroup.listener

import android.view.View
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.remoteconfig.MarqueeRemoteConfigData
import com.privovio.dalbetix.view.customgroup.CustomGroupFragment
import com.privovio.dalbetix.view.moduleview.MarqueeView

class MarqueeDataObserver(
    private val fragment: CustomGroupFragment
) : Observer<MarqueeRemoteConfigData> {
    override fun onChanged(marqueeRemoteConfigData: MarqueeRemoteConfigData) {
        // Made visible on every update, so new data shows the marquee again even if it had been
        // set to GONE.
        fragment.requireView().findViewById<MarqueeView>(R.id.custom_group_MarqueeView).visibility = View.VISIBLE
        fragment.requireView().findViewById<MarqueeView>(R.id.custom_group_MarqueeView).updateMarqueeContent(marqueeRemoteConfigData)
    }
}
