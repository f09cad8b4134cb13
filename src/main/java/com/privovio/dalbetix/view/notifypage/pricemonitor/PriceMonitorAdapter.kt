/*
 * Supplies the two price monitor pages to the activity's ViewPager2 and creates each fragment on
 * demand: position 0 is the per-stock setting page in ADD mode with the stock key and name passed
 * to the constructor, and position 1 is the all-monitor list.
 */
package com.privovio.dalbetix.view.notifypage.pricemonitor

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.PriceMonitorSettingFragment
import com.privovio.dalbetix.view.notifypage.pricemonitor.unitstocksetting.TalleTraPriceMonitorSettingFragment

class PriceMonitorAdapter(
    fragmentManager: FragmentManager, lifeCycle: Lifecycle,
    private val commonKey: String? = null, private val stockName: String? = null
) : FragmentStateAdapter(fragmentManager, lifeCycle) {

    /**
     * when item start to render create fragment
     */
    override fun createFragment(position: Int): Fragment {
        // Positions must stay aligned with PriceMonitorPageEnum.pagePosition, because the activity
        // picks tabs and titles by those numbers.
        return when (position) {
            0 -> {
                TalleTraPriceMonitorSettingFragment.getInstance(
                    TalleTraPriceMonitorSettingFragment.From.ADD,
                    commonKey = commonKey, stockName = stockName
                )
            }
            1 -> {
                PriceMonitorSettingFragment.getInstance()
            }
            else -> {
                TalleTraPriceMonitorSettingFragment.getInstance(
                    TalleTraPriceMonitorSettingFragment.From.ADD
                )
            }
        }
    }

    /**
     * item count
     */
    override fun getItemCount(): Int = 2
}
