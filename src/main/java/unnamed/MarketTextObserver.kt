/*
 * Puts String live data values into MarketActivity text views. Selector 0 sets the basic text and
 * also passes it to setCommandTextViewAndMsgLight. Selector 1 sets only the recommend percent
 * text.
 */
package unnamed

import android.widget.TextView
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.market.MarketActivity

/** [selector] 0 shows the market basic text, 1 the recommend percent text. */
class MarketTextObserver(
    val selector: Int,
    val target: Any
) : Observer<String> {
    /**
     * Views are looked up on each change. Any other selector throws NullPointerException.
     */
    override fun onChanged(it: String) {
        when (selector) {
            0 -> {
                (target as MarketActivity).findViewById<TextView>(R.id.market_basic_text_view).text = it
                (target as MarketActivity).setCommandTextViewAndMsgLight(it)
            }
            1 -> {
                (target as MarketActivity).findViewById<TextView>(R.id.recommend_percent_text_view).text = it
            }
            else -> throw NullPointerException()
        }
    }
}
