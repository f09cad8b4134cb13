/*
 * Feeds a ViewPager from a list of ViewPagerParam, taking each page's fragment from its
 * StockTabEnum and its title from the param.
 */
package com.privovio.dalbetix.view.stock

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class StockViewPagerAdapter(fm: FragmentManager, private val viewPagerParams: List<ViewPagerParam>) :
        FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return viewPagerParams.size
    }

    /**
     * position indexes viewPagerParams, not StockTabEnum.positionValue.
     */
    override fun getItem(position: Int): Fragment {
        return viewPagerParams[position].stockTabEnum.fragment
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return viewPagerParams[position].title
    }
}
