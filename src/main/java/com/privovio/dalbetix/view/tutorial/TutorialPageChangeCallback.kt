/*
 * Keeps TutorialFragment's currentPosition in step with the ViewPager2 and updates the shared
 * controls for the selected page.
 */
package com.privovio.dalbetix.view.tutorial

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.tutorial.NewTutorialActivity.IntentBuilder.TutorialPageSetting

class TutorialPageChangeCallback(
    private val tutorialFragment: TutorialFragment,
    private val pageSettings: ArrayList<TutorialPageSetting>
) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        tutorialFragment.currentPosition = position

        // With three pages, position 2 is the last, so the pass_tutorial text is hidden there and
        // shown on positions 0 and 1.
        val isLastPage = position == pageSettings.size - 1

        tutorialFragment.requireView().findViewById<TextView>(R.id.pass_tutorial_textView)
            .visibility =
            if (isLastPage) {
                View.GONE
            } else {
                View.VISIBLE
            }

        // pageSettings must match the pager's list, or this index can fall outside it.
        tutorialFragment.requireView().findViewById<Button>(R.id.tutorial_main_button).text =
            pageSettings[position].mainButtonText
    }
}
