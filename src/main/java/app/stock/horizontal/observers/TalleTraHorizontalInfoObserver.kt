/*
 * Observes the current stock's info and refreshes the landscape screen from it. The view model
 * recomputes potential reward and value interval, and the duration buttons are initialized. The
 * title shows the common key and name separated by a space, and the recommendation text falls back
 * to a dash when absent.
 */
package app.stock.horizontal.observers

import android.widget.TextView
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.stockinfo.StockInfo
import com.privovio.dalbetix.view.SwitchListAsTitleWithArrowView
import com.privovio.dalbetix.view.stock.horizontal.TalleTraHorizontalActivity

internal class TalleTraHorizontalInfoObserver(
    private val activity: TalleTraHorizontalActivity
) : Observer<StockInfo> {
    override fun onChanged(info: StockInfo) {
        activity.talleTraViewModel.updatePotentialReward(info)
        activity.talleTraViewModel.updateValueInterval(info)
        activity.initDurationButtonSelect(info)
        val stockNameTitleView =
            activity.findViewById<SwitchListAsTitleWithArrowView>(R.id.stock_name_titleView)
        stockNameTitleView.updateTitleText("${info.commKey} ${info.name}")
        val textView: TextView =
            activity.findViewById(R.id.unit_stock_recommend_method_textView)
        textView.text = info.recommendMethod ?: "-"
    }
}
