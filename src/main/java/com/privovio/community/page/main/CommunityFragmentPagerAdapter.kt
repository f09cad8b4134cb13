package com.privovio.community.page.main

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * [FragmentStateAdapter] for Community SDK
 * @property pageList a list of [Page]
 */
class CommunityFragmentPagerAdapter(
    fragment: Fragment,
    private val pageList: List<Page>
) : FragmentStateAdapter(fragment) {

    override fun createFragment(position: Int): Fragment {
        // Throws IndexOutOfBoundsException for a position outside pageList.
        return pageList[position].fragment
    }

    /**
     * Positions passed to createFragment range from 0 until this size.
     */
    override fun getItemCount(): Int {
        return pageList.size
    }
}
