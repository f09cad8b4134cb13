/*
 * Tags each TabLayoutMediator tab with the resId of the page setting at its position, so
 * pageSettings needs an entry for every tab.
 */
package tutorial.listeners

import com.privovio.dalbetix.view.tutorial.NewTutorialActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import java.util.ArrayList

class TutorialTabStrategy(private val pageSettings: ArrayList<NewTutorialActivity.IntentBuilder.TutorialPageSetting>) :
    TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.tag = pageSettings[position].resId
    }
}
