/*
 * Observes the evaluation method page and sets the selected state of the PE and PB page text views
 * from the page's own flags. Each view is looked up by id on every change, and each is set
 * independently of the other.
 */
package app.stock.horizontal.observers

import android.widget.TextView
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.view.stock.horizontal.TalleTraHorizontalActivity

internal class TalleTraHorizontalPageObserver(
    private val activity: TalleTraHorizontalActivity
) : Observer<EvaluationMethodPage> {
    override fun onChanged(page: EvaluationMethodPage) {
        val peTextView: TextView = activity.findViewById(R.id.horizontal_pe_page_textView)
        peTextView.isSelected = page.getPeSelected()
        val pbTextView: TextView = activity.findViewById(R.id.horizontal_pb_page_textView)
        pbTextView.isSelected = page.getPbSelected()
    }
}
