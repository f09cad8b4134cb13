package com.privovio.dalbetix.view.tutorial

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.flurryevent.FlurryEventManager
import com.privovio.dalbetix.view.tutorial.NewTutorialActivity.IntentBuilder.TutorialPageSetting
import com.google.android.material.tabs.TabLayoutMediator
import tutorial.listeners.TutorialNextClickListener
import tutorial.listeners.TutorialSkipClickListener
import tutorial.listeners.TutorialTabStrategy

class TutorialFragment : Fragment(R.layout.fragment_tutorial) {

    companion object {
        private const val KEY_TUTORIAL_PAGE_SETTING_LIST = "key_tutorial_page_setting_list"

        fun newInstance(settingArrayList: ArrayList<TutorialPageSetting>): Fragment =
            TutorialFragment().apply {
                arguments = bundleOf(KEY_TUTORIAL_PAGE_SETTING_LIST to settingArrayList)
            }
    }

    var currentPosition = 0

    private var pageCount = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val settingArrayList =
            arguments?.getParcelableArrayList<TutorialPageSetting>(KEY_TUTORIAL_PAGE_SETTING_LIST)
                ?: return
        pageCount = settingArrayList.size

        //main button
        requireView().findViewById<Button>(R.id.tutorial_main_button)
            .setOnClickListener(TutorialNextClickListener(this, settingArrayList))

        //skip button
        requireView().findViewById<TextView>(R.id.pass_tutorial_textView)
            .setOnClickListener(TutorialSkipClickListener(this))

        val viewPager = requireView().findViewById<ViewPager2>(R.id.tutorial_viewPager).apply {
            adapter = TutorialPageViewPagerAdapter(settingArrayList, this@TutorialFragment)
        }

        TabLayoutMediator(
            requireView().findViewById(R.id.dot_tabLayout),
            requireView().findViewById(R.id.tutorial_viewPager),
            TutorialTabStrategy(settingArrayList)
        ).attach()

        viewPager.registerOnPageChangeCallback(
            TutorialPageChangeCallback(
                this,
                settingArrayList
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaving before the last page counts as skipping the tutorial
        if (currentPosition + 1 < pageCount) {
            FlurryEventManager.logSkipTutorialBEvent(currentPosition + 1)
        }
    }
}
