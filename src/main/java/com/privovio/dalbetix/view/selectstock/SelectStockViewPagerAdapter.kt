/*
 * Supplies the stock-list pager with one fragment per tab enum, in list order, each built for the
 * same evaluation method page.
 */
package com.privovio.dalbetix.view.selectstock

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.view.selectstock.stocklist.SelectStockTabEnum

class SelectStockViewPagerAdapter(
    fm: FragmentManager,
    private val selectStockTabEnumList: List<SelectStockTabEnum>,
    private val evaluationMethodPage: EvaluationMethodPage,
    lifeCycle: Lifecycle
) : FragmentStateAdapter(fm, lifeCycle) {
    /**
     * FragmentStateAdapter calls this when a position needs a fragment, and each call builds a new
     * one from that position's enum.
     */
    override fun createFragment(position: Int): Fragment = selectStockTabEnumList[position].getFragment(evaluationMethodPage)

    override fun getItemCount(): Int = selectStockTabEnumList.size
}
