/*
 * Click action asking the title list view model to switch to the previous entry; the clicked view
 * is ignored.
 */
package app.stock.horizontal.observers

import android.view.View
import com.privovio.dalbetix.view.stock.horizontal.TalleTraHorizontalActivity

internal class TalleTraHorizontalPreviousAction(
    private val activity: TalleTraHorizontalActivity
) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.titleListViewModel.switchPrevious()
    }
}
