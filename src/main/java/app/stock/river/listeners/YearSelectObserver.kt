/*
 * Each chosen range reloads the river data and shows the progress bar that RiverDataObserver
 * hides. It then sets the selected state of the five range layouts.
 */
package app.stock.river.listeners

import android.view.View
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.stock.tabfragment.river.RiverYearDataEnum
import com.privovio.dalbetix.view.stock.tabfragment.river.TalleTraRiverChartFragment

/**
 * A chosen year range reloads the river data and marks the five range buttons (1, 3, 5, 10 and
 * 15 years) from the range's selection array.
 */
class YearSelectObserver(private val fragment: TalleTraRiverChartFragment) : Observer<RiverYearDataEnum> {
    override fun onChanged(range: RiverYearDataEnum) {
        fragment.viewModel.updateRiverData()
        val view = fragment.requireView()
        view.findViewById<ProgressBar>(R.id.unit_stock_river_page_progressBar).visibility = View.VISIBLE
        // Index i of the array marks the i-th layout below. For example, index 2 marks
        // five_year_layout. The array needs at least five entries.
        val selected = range.isSelectArray
        listOf(R.id.one_year_layout, R.id.three_year_layout, R.id.five_year_layout, R.id.ten_year_layout, R.id.fifteen_year_layout)
            .forEachIndexed { index, id -> view.findViewById<ConstraintLayout>(id).isSelected = selected[index] }
    }
}
