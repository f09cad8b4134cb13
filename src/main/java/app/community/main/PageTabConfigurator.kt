/*
 * Turns a page list into a tab strategy that names each tab after the page at its position.
 */
package app.community.main

import com.privovio.community.page.main.Page
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

val PageTabConfigurator: (List<Page>) -> TabLayoutMediator.TabConfigurationStrategy = { pages: List<Page> ->
    TabLayoutMediator.TabConfigurationStrategy { tab: TabLayout.Tab, position: Int ->
        tab.text = pages[position].name
        // The tag keeps the whole page object on the tab.
        tab.tag = pages[position]
    }
}
