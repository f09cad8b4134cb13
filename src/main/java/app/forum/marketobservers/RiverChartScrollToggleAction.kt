/*
 * Boolean callback that turns scrolling of the fragment's parent view pager on or off.
 */
package app.forum.marketobservers

import com.privovio.dalbetix.view.market.marketfragment.MarketRiverChartFragment

class RiverChartScrollToggleAction(private val fragment: MarketRiverChartFragment) : (Boolean) -> Unit
{
    override fun invoke(scrollable: Boolean)
    {
        // Does nothing while mParentViewPager is null.
        fragment.mParentViewPager?.canScroll = scrollable
    }
}
