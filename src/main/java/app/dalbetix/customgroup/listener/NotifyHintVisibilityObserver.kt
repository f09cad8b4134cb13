/*
 * Shows or hides the notify hint text as its Boolean changes, with false using GONE so the hint
 * leaves no gap. Because requireView is used, the fragment's view must exist when it runs.
 */
package app.dalbetix.customgroup.listener

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.customgroup.CustomGroupFragment

class NotifyHintVisibilityObserver(private val fragment: CustomGroupFragment) :
    Observer<Boolean> {
    override fun onChanged(isVisible: Boolean) {
        val visibility = if (isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
        fragment.requireView()
            .findViewById<TextView>(R.id.notifyHingViewCustomGroup)
            .visibility = visibility
    }
}
