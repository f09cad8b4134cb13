/*
 * Handles the river chart's MA check boxes for a TalleTraRiverChartFragment. Each change first
 * saves the checked state through SharedPreferencesManager. It then shows or hides the matching MA
 * line on riverChartManager, logs an open or close event through FlurryEventManager, and finally
 * calls viewModel.reTriggerRiverData. Unchecking the 250 line also clears the ma_textView text.
 */
package unnamed

import android.widget.CompoundButton
import android.widget.TextView
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.flurryevent.FlurryEventManager
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.view.stock.tabfragment.river.TalleTraRiverChartFragment
import com.privovio.dalbetix.view.stock.tabfragment.river.riverchart.RiverChartManager

/** [selector] 0 toggles the 60 MA line, 1 the 250 MA line of the river chart. */
class RiverMaCheckedListener(
    val selector: Int,
    val target: Any
) : CompoundButton.OnCheckedChangeListener {
    /**
     * target must be a TalleTraRiverChartFragment; other selectors throw NullPointerException.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) = when (selector) {
        // Saving comes before the cast, so the preference is stored even if target is not the
        // expected fragment.
        0 -> {
            SharedPreferencesManager.instance.saveIsShow60Ma(isChecked)
            (target as TalleTraRiverChartFragment).let {
                if (isChecked) {
                    // If riverChartManager is null, ?. skips the show or hide, but the event is
                    // still logged and the data still retriggered.
                    it.riverChartManager?.showMa(RiverChartManager.MaType.MA60)
                    FlurryEventManager.logOpenRiverChart60MaByClick()
                } else {
                    it.riverChartManager?.hideMa(RiverChartManager.MaType.MA60)
                    FlurryEventManager.logCloseRiverChart60Ma()
                }
                // reTriggerRiverData runs on both the checked and the unchecked path, after the MA
                // line changes.
                it.viewModel.reTriggerRiverData()
            }
        }
        1 -> {
            SharedPreferencesManager.instance.saveIsShow250Ma(isChecked)
            (target as TalleTraRiverChartFragment).let {
                if (isChecked) {
                    it.riverChartManager?.showMa(RiverChartManager.MaType.MA250)
                    FlurryEventManager.logOpenRiverChart250MaByClick()
                } else {
                    // Only the 250 branch clears ma_textView. It uses requireView(), which throws
                    // IllegalStateException once the fragment's view is gone. The 60 branch leaves
                    // the text as it is.
                    it.requireView().findViewById<TextView>(R.id.ma_textView).text = ""
                    it.riverChartManager?.hideMa(RiverChartManager.MaType.MA250)
                    FlurryEventManager.logCloseRiverChart250Ma()
                }
                it.viewModel.reTriggerRiverData()
            }
        }
        else -> throw NullPointerException()
    }
}
