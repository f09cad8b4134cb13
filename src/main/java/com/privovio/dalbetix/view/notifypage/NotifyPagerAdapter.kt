/*
 * Supplies the two notification pages for NotifyActivity's ViewPager2. Position 1 gives the price
 * monitor page, and every other position gives the price range change page.
 */
package com.privovio.dalbetix.view.notifypage

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.privovio.dalbetix.view.notifypage.pricechangenotify.PriceRangeChangeFragment
import com.privovio.dalbetix.view.notifypage.pricemonitornotify.PriceMonitorFragment

class NotifyPagerAdapter(fragmentManager: FragmentManager, lifeCycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifeCycle) {

    /**
     * Must equal the number of NotifyPageEnum entries, because the tab titles index that enum by
     * position.
     */
    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            1 -> PriceMonitorFragment.getInstance()
            else -> PriceRangeChangeFragment.getInstance()
        }
    }
}
