package app.stock.river.listeners

import com.privovio.dalbetix.view.stock.tabfragment.river.TalleTraRiverChartFragment

/**
 * While the river chart is highlighted, the stock page's pager must not scroll.
 */
class ScrollEnabledLambda(private val fragment: TalleTraRiverChartFragment) : (Boolean) -> Unit {
    override fun invoke(scrollable: Boolean) {
        fragment.mParentViewPager?.canScroll = scrollable
    }
}
