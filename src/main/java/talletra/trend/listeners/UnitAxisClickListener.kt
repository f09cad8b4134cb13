/*
 * Toggles the trend chart's axis mode by flipping the selected state of both the axis button and
 * the chart click area.
 */
package talletra.trend.listeners

import android.view.View
import android.widget.TextView
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.stock.tabfragment.trend.TalleTraTrendFragment

class UnitAxisClickListener(private val trendFragment: TalleTraTrendFragment):View.OnClickListener{
    override fun onClick(view: View?) {
        val axisButton = trendFragment.requireView().findViewById<TextView>(R.id.unit_stock_axisButton)

        axisButton.isSelected = !axisButton.isSelected

        val clickView = trendFragment.requireView().findViewById<View>(R.id.unit_stock_chartClickArea)

        clickView.isSelected = !clickView.isSelected

        // Re-posting the data prompts its observers to redraw with the new selection, since
        // nothing else here changes the chart.
        trendFragment.talleTraViewModel.rePostChartData()
    }
}
