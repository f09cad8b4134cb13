/*
 * Shows a short toast on the discussion fragment when a phone-binding result arrives as true.
 */
package app.forum.marketobservers

import android.widget.Toast
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.market.marketfragment.MarketDiscussFragment

class BindCellphoneObserver(private val fragment: MarketDiscussFragment) : Observer<Boolean>
{
    override fun onChanged(isSuccess: Boolean?)
    {
        // Null and false are both ignored, so only an explicit true shows the message.
        if (isSuccess == true) {
            val msg = fragment.getString(R.string.bind_cellphone_success)
            Toast.makeText(fragment.requireActivity(), msg, Toast.LENGTH_SHORT).show()
        }
    }
}
