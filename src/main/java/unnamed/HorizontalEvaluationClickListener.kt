/*
 * Switches the evaluation method of a TalleTraHorizontalActivity. The chosen EvaluationMethodPage
 * goes to talleTraViewModel.updateEvaluationPage, and the horizontal progress bar is then made
 * visible. This listener only ever shows that bar; it never hides it.
 */
package unnamed

import android.view.View
import android.widget.ProgressBar
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.view.stock.horizontal.TalleTraHorizontalActivity

/** [selector] 0 switches the horizontal chart to PE, 1 to PB. */
class HorizontalEvaluationClickListener(
    val selector: Int,
    val target: Any
) : View.OnClickListener {
    /**
     * target must be a TalleTraHorizontalActivity; other selectors throw NullPointerException.
     */
    override fun onClick(v: View) {
        // The two branches differ only in the page they pass. In both, the view model call comes
        // before the progress bar is shown.
        when (selector) {
            0 -> {
                (target as TalleTraHorizontalActivity).talleTraViewModel.updateEvaluationPage(EvaluationMethodPage.PE)
                (target as TalleTraHorizontalActivity).findViewById<ProgressBar>(R.id.unit_stock_horizontal_progressBar).visibility =
                    View.VISIBLE
            }
            1 -> {
                (target as TalleTraHorizontalActivity).talleTraViewModel.updateEvaluationPage(EvaluationMethodPage.PB)
                (target as TalleTraHorizontalActivity).findViewById<ProgressBar>(R.id.unit_stock_horizontal_progressBar).visibility =
                    View.VISIBLE
            }
            else -> throw NullPointerException()
        }
    }
}
