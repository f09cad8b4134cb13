/*
 * Observes the evaluation method page and asks the view model to recompute potential reward and
 * value interval for the newly selected page.
 */
package app.stock.observers

import androidx.lifecycle.Observer
import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.view.stock.TalleTraActivity

internal class TalleTraPageObserver(
    private val activity: TalleTraActivity
) : Observer<EvaluationMethodPage> {
    override fun onChanged(selectedPage: EvaluationMethodPage) {
        activity.talleTraViewModel.updatePotentialReward(selectedPage)
        activity.talleTraViewModel.updateValueInterval(selectedPage)
    }
}
