/*
 * Splits horizontal drags between the river chart and its parent view pager. ACTION_DOWN blocks
 * the pager and stores, in shared Ref holders, the start x and whether the chart already sits at
 * its right or left edge. ACTION_MOVE gives scrolling back to the pager once a drag heads past
 * that edge. UP and CANCEL always re-enable it. Every event returns false, so the chart still
 * receives it.
 */
package app.forum.marketobservers

import android.view.MotionEvent
import android.view.View
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.market.marketfragment.MarketRiverChartFragment
import com.github.mikephil.charting.charts.LineChart
import kotlin.jvm.internal.Ref
import kotlin.math.ceil

class RiverChartTouchListener(
    private val riverChartFragment: MarketRiverChartFragment,
    private val startX: Ref.FloatRef,
    private val atEndFlag: Ref.BooleanRef,
    private val atStartFlag: Ref.BooleanRef
) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                riverChartFragment.mParentViewPager?.canScroll = false
                startX.element = event.x
                // Remember whether the chart is already scrolled to its right or left edge
                atEndFlag.element =
                    ceil(riverChartFragment.requireView().findViewById<LineChart>(R.id.riverChart).xChartMax)
                        .toFloat() == ceil(riverChartFragment.requireView().findViewById<LineChart>(R.id.riverChart).highestVisibleX)
                // Both sides are rounded up with ceil. For example, xChartMin 0.2 and
                // lowestVisibleX 0.9 both become 1, so the chart counts as at its start.
                atStartFlag.element =
                    ceil(riverChartFragment.requireView().findViewById<LineChart>(R.id.riverChart).xChartMin)
                        .toFloat() == ceil(riverChartFragment.requireView().findViewById<LineChart>(R.id.riverChart).lowestVisibleX)
            }
            MotionEvent.ACTION_MOVE -> {
                // At the right edge, a finger moving left (start x greater than current x) drags
                // past the end. The pager is then allowed to scroll.
                if (atEndFlag.element && startX.element > event.x) {
                    riverChartFragment.mParentViewPager?.canScroll = true
                    return false
                }
                // At the left edge, a finger moving right drags past the start. The pager is then
                // allowed to scroll.
                if (atStartFlag.element && startX.element < event.x) {
                    riverChartFragment.mParentViewPager?.canScroll = true
                    return false
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                riverChartFragment.mParentViewPager?.canScroll = true
            }
        }
        return false
    }
}
