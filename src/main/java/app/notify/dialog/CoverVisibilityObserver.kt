/*
 * Hides or shows the cover layout over the price monitor screen based on an observed boolean, so
 * the cover stays visible while the value is false.
 */
package app.notify.dialog

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.notifypage.pricemonitor.PriceMonitorActivity

class CoverVisibilityObserver<T> constructor(private val activity: PriceMonitorActivity) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        val coverConstraintLayout =
            activity.findViewById<ConstraintLayout>(R.id.cover_to_check_notify_constraintLayout)
        // True sets GONE, which hides the cover and frees its layout space; false shows it again.
        coverConstraintLayout.visibility = if (value) View.GONE else View.VISIBLE
    }
}
