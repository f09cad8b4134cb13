/*
 * Each observed amount is written as decimal text into the ask-trend people text view of the
 * discussion fragment.
 */
package app.garsarex.discuss

import android.widget.TextView
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.stock.tabfragment.garsarex.TalleTraDiscussFragment

/** Shows how many members asked the stock's trend today. */
class AskStockTrendAmountObserver(private val fragment: TalleTraDiscussFragment) : Observer<Int> {
    override fun onChanged(amount: Int) {
        // requireView throws if the fragment has no view when a value arrives.
        fragment.requireView().findViewById<TextView>(R.id.text_view_ask_trend_people).text = amount.toString()
    }
}
