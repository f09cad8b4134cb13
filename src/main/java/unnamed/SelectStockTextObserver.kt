/*
 * Writes observed string values into the select stock fragment. Mode 0 sets the capital percent
 * text. Mode 1 sets the recommend text and also passes the same string to
 * setCommandTextViewAndMsgLight.
 */
package unnamed

import android.widget.TextView
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.selectstock.SelectStockFragment

internal class SelectStockTextObserver<T>(
    private val mode: Int,
    private val target: Any
) : Observer<T> {
    override fun onChanged(t: T) {
        when (mode) {
            0 -> {
                val text = t as String
                (target as SelectStockFragment).apply {
                    // Uses view?. instead of requireView(), so a value that arrives while the
                    // fragment has no view is skipped rather than throwing.
                    view?.findViewById<TextView>(R.id.capital_percent_textView)
                        ?.let {
                            it.text = text
                        }
                }
            }
            1 -> {
                val text = t as String
                (target as SelectStockFragment).apply {
                    view?.findViewById<TextView>(R.id.recommend_textView)?.let {
                        it.text = text
                    }
                    // This runs even when the view is null, because it sits outside the safe call
                    // above.
                    this.setCommandTextViewAndMsgLight(text)
                }
            }
            else -> {
                throw NullPointerException()
            }
        }
    }
}
