/*
 * Applies or dismisses the filter screen's choices on click. Selector 0 only finishes the
 * FilterActivity. Selector 1 first passes the spinner's position and currentEvaluationMethodPage
 * to MonitorObjectManager, then updates the activity's selected condition, then finishes.
 */
package unnamed

import android.app.Activity
import android.view.View
import android.widget.Spinner
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.MonitorObjectManager
import com.privovio.dalbetix.view.filter.FilterActivity

/** [selector] 0 closes the filter screen, 1 applies the selected monitor object first. */
class FilterConfirmClickListener(
    val selector: Int,
    val target: Any
) : View.OnClickListener {
    /**
     * The when is the whole function body. Any selector other than 0 or 1 throws
     * NullPointerException.
     */
    override fun onClick(v: View) = when (selector) {
        0 -> (target as FilterActivity).finish()
        1 -> {
            // The spinner position is read when the click happens, so it is the user's latest
            // choice. This call and the next both read currentEvaluationMethodPage.
            MonitorObjectManager.instance.updateMonitorObject((target as FilterActivity).findViewById<Spinner>(R.id.spinner_filter_object).selectedItemPosition, (target as FilterActivity).currentEvaluationMethodPage)
            (target as FilterActivity).updateSelectedCondition((target as FilterActivity).currentEvaluationMethodPage)
            (target as FilterActivity).run {
                // setResult must run before finish() for the caller to receive the result.
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
        else -> throw NullPointerException()
    }
}
