/*
 * Maps the marquee visibility flag onto the MarqueeView: true shows it, while false sets GONE so
 * it takes no layout space. Because it uses requireView, it must only run while the fragment has a
 * view.
 */
package app.dalbetix.customgroup.listener

import android.view.View
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.customgroup.CustomGroupFragment
import com.privovio.dalbetix.view.moduleview.MarqueeView

class MarqueeVisibilityObserver(
    private val fragment: CustomGroupFragment
) : Observer<Boolean> {
    override fun onChanged(isShow: Boolean) {
        val visibility = if (isShow) {
            View.VISIBLE
        } else {
            View.GONE
        }
        fragment.requireView()
            .findViewById<MarqueeView>(R.id.custom_group_MarqueeView)
            .visibility = visibility
    }
}
