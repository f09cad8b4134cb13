package app.stock.river.listeners

import android.widget.TextView
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.view.stock.tabfragment.river.TalleTraRiverChartFragment

/**
 * Marks the PE or PB tab of the river page selected, as the landscape page does.
 */
class EvaluationPageObserver(private val fragment: TalleTraRiverChartFragment) : Observer<EvaluationMethodPage> {
    override fun onChanged(page: EvaluationMethodPage) {
        fragment.requireView().findViewById<TextView>(R.id.pe_page_textView).isSelected = page.getPeSelected()
        fragment.requireView().findViewById<TextView>(R.id.pb_page_textView).isSelected = page.getPbSelected()
    }
}
