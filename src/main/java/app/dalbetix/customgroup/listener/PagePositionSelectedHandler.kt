/*
 * Reacts to a page position being selected by logging a PE or PB analytics event tagged with the
 * user's free status, recording that method on the fragment and reloading the page.
 */
package app.dalbetix.customgroup.listener

import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.flurryevent.customgroup.CustomGroupPageEventEnum
import com.privovio.dalbetix.view.customgroup.CustomGroupFragment

class PagePositionSelectedHandler(
    private val fragment: CustomGroupFragment,
    private val pePagePosition: Int,
    private val pbPagePosition: Int
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        val isFree = User.getInstance().isFree()
        // The position is compared with the two given at construction; if pePagePosition and
        // pbPagePosition are equal, PE wins.
        if (position == pePagePosition) {
            AnalyticAdapter.logEvent(CustomGroupPageEventEnum.PE.getEvent(isFree))
            fragment.currentEvaluationMethodPage = EvaluationMethodPage.PE
        } else if (position == pbPagePosition) {
            AnalyticAdapter.logEvent(CustomGroupPageEventEnum.PB.getEvent(isFree))
            fragment.currentEvaluationMethodPage = EvaluationMethodPage.PB
        }
        // Any other position leaves the method unchanged, so the previously chosen page is
        // reloaded and no event is logged.
        fragment.loadFragment(fragment.currentEvaluationMethodPage)
    }
}
