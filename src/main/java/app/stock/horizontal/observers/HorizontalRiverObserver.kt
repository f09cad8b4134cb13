/*
 * Handles a change of river year choice on the horizontal stock screen. It asks the activity's
 * view model to refresh river data, then shows the progress bar. It then marks each of the five
 * period tabs selected or not from the choice's flags.
 */
package app.stock.horizontal.observers

import android.util.Log
import android.view.View
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.stock.horizontal.TalleTraHorizontalActivity
import com.privovio.dalbetix.view.stock.tabfragment.river.RiverYearDataEnum

class HorizontalRiverObserver<T>(private val activity: TalleTraHorizontalActivity) : Observer<T> {
    override fun onChanged(t: T) {
        // The cast throws ClassCastException unless the observed value is a RiverYearDataEnum.
        val riverData = t as RiverYearDataEnum
        Log.d("TEST_UPDATE_RIVER", riverData.toString())
        activity.talleTraViewModel.updateRiverData()
        //顯示progress bar
        val progressBar = activity.findViewById<ProgressBar>(R.id.unit_stock_horizontal_progressBar)
        progressBar.visibility = View.VISIBLE

        // Flags are read by position, from 0 for one year up to 4 for fifteen years, so the array
        // needs at least five entries. For example, false, true, false, false, false selects only
        // the three-year tab.
        val isSelectArray = riverData.isSelectArray
        val oneYear = activity.findViewById<ConstraintLayout>(R.id.unit_stock_horizontal_one_year_textView)
        oneYear.isSelected = isSelectArray[0]

        val threeYear = activity.findViewById<ConstraintLayout>(R.id.unit_stock_horizontal_three_year_textView)
        threeYear.isSelected = isSelectArray[1]

        val fiveYear = activity.findViewById<ConstraintLayout>(R.id.unit_stock_horizontal_five_year_textView)
        fiveYear.isSelected = isSelectArray[2]

        val tenYear = activity.findViewById<ConstraintLayout>(R.id.unit_stock_horizontal_ten_year_textView)
        tenYear.isSelected = isSelectArray[3]

        val fifteenYear = activity.findViewById<ConstraintLayout>(R.id.unit_stock_horizontal_fifteen_year_textView)
        fifteenYear.isSelected = isSelectArray[4]
    }
}
