/*
 * Feeds the market ViewPager one page per MarketViewPagerParam, using its title for the tab and
 * its enum's factory for the fragment.
 */
package com.privovio.dalbetix.view.market

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class MarketStockViewPagerAdapter(
    fm: FragmentManager,
    private val pagerParams: List<MarketViewPagerParam>
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return pagerParams.size
    }

    override fun getItem(position: Int): Fragment {
        return pagerParams[position].enum.getFragmentInstance()
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return pagerParams[position].title
    }

}
