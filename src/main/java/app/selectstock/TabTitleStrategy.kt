/*
 * Gives each tab its title by position. The titles list needs an entry for every tab index, or the
 * lookup throws.
 */
package app.selectstock

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

internal class TabTitleStrategy(
    private val titles: ArrayList<CharSequence>
) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(
        tab: TabLayout.Tab,
        position: Int
    ) {
        tab.text = titles[position]
    }

}
