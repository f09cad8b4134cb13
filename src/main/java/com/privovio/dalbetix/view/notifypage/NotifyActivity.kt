/*
 * Hosts two notification pages in a ViewPager2 linked to a TabLayout, opening on the page
 * requested through getIntent. Tab selections and page changes are forwarded to the
 * PriceMonitorNotifyViewModel. Its isFirstTime and isShowDot LiveData show or hide the hint bubble
 * and the notification dot. Each time the screen resumes, the view model rechecks the first-time
 * state and refreshes the notification history.
 */
package com.privovio.dalbetix.view.notifypage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.notifypage.pricemonitornotify.PriceMonitorNotifyViewModel
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.activity_notify.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class NotifyActivity : AppCompatActivity() {
    private val viewModel: PriceMonitorNotifyViewModel by viewModel()

    /**
     * tabPosition and the declaration order must both match NotifyPagerAdapter, where position 1
     * is the price monitor page. The tab titles look up the enum by index.
     */
    enum class NotifyPageEnum(val tabNameRes: Int, val tabPosition: Int) {
        PRICE_RANGE_CHANGE(R.string.price_range_change_text, 0),
        PRICE_MONITOR(R.string.price_arrive_text, 1)
    }

    companion object {
        /**
         * Stores the enum as a Serializable extra under the key that onCreate reads back.
         */
        fun getIntent(
            context: Context,
            notifyPageEnum: NotifyPageEnum = NotifyPageEnum.PRICE_RANGE_CHANGE
        ): Intent {
            return Intent(context, NotifyActivity::class.java).apply {
                putExtras(
                    bundleOf(
                        "key_target_page" to notifyPageEnum
                    )
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notify)
        // A missing extra, or one of another type, falls back to the price range change page.
        val targetPage =
            intent.extras?.getSerializable("key_target_page") as? NotifyPageEnum
                ?: NotifyPageEnum.PRICE_RANGE_CHANGE

        notify_page_viewPager2.adapter = NotifyPagerAdapter(supportFragmentManager, lifecycle)
        // Each tab title comes from values()[position], so reordering the enum changes the titles
        // without changing the pages.
        TabLayoutMediator(
            notify_page_tabLayout,
            notify_page_viewPager2
        ) { tab, position ->
            tab.text = getString(NotifyPageEnum.values()[position].tabNameRes)
        }.attach()
        notify_page_tabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab is reported as position 0.
                viewModel.updatePagePosition( tab?.position ?: 0)
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) = Unit
            override fun onTabReselected(tab: TabLayout.Tab?) = Unit
        })

        notify_page_viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Position 1 is the price monitor page. Visiting it ends the first-time state and
                // hides the bubble and dot directly, without waiting for the observers.
                val isFirstTime = position == 1
                if (isFirstTime) {
                    viewModel.cancelFirstTime()
                    hint_bubble_imageView.clearAnimation()
                    hint_bubble_imageView.visibility = View.GONE
                    monitor_notify_dot_textView.visibility = View.GONE
                }
            }
        })

        // Selecting the tab moves the pager through the mediator. The dot is hidden here because
        // the monitor page was requested directly.
        if (targetPage == NotifyPageEnum.PRICE_MONITOR) {
            notify_page_tabLayout.selectTab(notify_page_tabLayout.getTabAt(NotifyPageEnum.PRICE_MONITOR.tabPosition))
            monitor_notify_dot_textView.visibility=View.GONE
        }

        notify_back_imageView.setOnClickListener { finish() }

        // These observers are registered last. When the activity starts, LiveData delivers its
        // latest value, which can show again a bubble or dot hidden above.
        viewModel.isFirstTime.observe(this, Observer { isFirstTime ->
            hint_bubble_imageView.visibility = if (isFirstTime) View.VISIBLE else View.GONE
        })
        viewModel.isShowDot.observe(this, Observer { isShowDot ->
            monitor_notify_dot_textView.visibility = if (isShowDot) View.VISIBLE else View.GONE
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so returning to the screen refreshes both
        // LiveData values.
        viewModel.checkIsFirstTime()
        viewModel.updateNotifyHistory()
    }
}
