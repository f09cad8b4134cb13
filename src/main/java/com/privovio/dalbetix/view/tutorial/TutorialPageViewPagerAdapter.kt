/*
 * Feeds ViewPager2 one SinglePageFragment for each TutorialPageSetting, in list order, so the page
 * count equals the list size.
 */
package com.privovio.dalbetix.view.tutorial

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.privovio.dalbetix.view.tutorial.NewTutorialActivity.IntentBuilder.TutorialPageSetting

class TutorialPageViewPagerAdapter(
    private val tutorialPageSettingList: ArrayList<TutorialPageSetting>,
    fragment: Fragment
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = tutorialPageSettingList.size

    /**
     * A new fragment is made on each call, and FragmentStateAdapter saves and restores its state.
     */
    override fun createFragment(position: Int): Fragment {
        val pageSetting = tutorialPageSettingList[position]
        return SinglePageFragment.getNewInstance(pageSetting)
    }
}
