/*
 * Handles the tutorial's main button: it first runs the current page's own click action, then
 * either leaves the tutorial on the last page or moves ahead by selecting the next dot tab.
 */
package tutorial.listeners

import android.view.View
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.tutorial.NewTutorialActivity
import com.privovio.dalbetix.view.tutorial.TutorialFragment
import com.google.android.material.tabs.TabLayout
import java.util.ArrayList

class TutorialNextClickListener(
    private val fragment: TutorialFragment,
    private val pageSettings: ArrayList<NewTutorialActivity.IntentBuilder.TutorialPageSetting>
) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        pageSettings[fragment.currentPosition].clickMainButtonAction.onClick(fragment.currentPosition, fragment.requireContext())

        // With three pages, position 2 is last and triggers back navigation, while positions 0 and
        // 1 advance.
        if (fragment.currentPosition == pageSettings.size - 1) {
            fragment.requireActivity().onBackPressed()
        } else {
            val tab = fragment.requireView().findViewById<TabLayout>(R.id.dot_tabLayout)
            tab.selectTab(tab.getTabAt(fragment.currentPosition + 1))
        }
    }
}
