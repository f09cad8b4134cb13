/*
 * Shows the notification hint text when the observed boolean is true and sets it gone otherwise.
 */
package app.selectstock

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.selectstock.SelectStockFragment

internal class NotifyHintVisibilityObserver(
    private val fragment: SelectStockFragment
) : Observer<Boolean> {
    override fun onChanged(visible: Boolean) {
        fragment.requireView().findViewById<TextView>(R.id.notifyHingView).visibility =
            if (visible) View.VISIBLE else View.GONE
    }
}
