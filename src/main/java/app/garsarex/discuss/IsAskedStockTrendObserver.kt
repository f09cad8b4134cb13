package app.garsarex.discuss

import android.widget.Button
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.stock.tabfragment.garsarex.TalleTraDiscussFragment

/** A member asks a stock's trend once a day: the button is off once asked. */
class IsAskedStockTrendObserver(private val fragment: TalleTraDiscussFragment) : Observer<Boolean> {
    override fun onChanged(isAsked: Boolean) {
        fragment.requireView().findViewById<Button>(R.id.button_ask).isEnabled = !isAsked
    }
}
