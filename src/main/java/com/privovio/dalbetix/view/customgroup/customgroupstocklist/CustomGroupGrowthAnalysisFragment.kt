/*
 * Supplies the growth analysis tab of a custom group's stock list by filling the
 * CustomGroupStockListBaseFragment hooks. It provides growth and PE-ratio columns, the
 * GROWTH_ANALYSIS header enum and analytics logging. newInstance passes the evaluation method in
 * through the arguments Bundle, and the inherited evaluationMethodPage is later compared against
 * PE when picking the timing event. Unlike the base-info and chip tabs, this tab maps to the
 * stock-select timing events rather than the stock-picking ones.
 */
package com.privovio.dalbetix.view.customgroup.customgroupstocklist

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.model.HeaderSetting
import com.privovio.dalbetix.model.StockListAnalysisHeaderEnum
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.comparator.CommKeyComparator
import com.privovio.dalbetix.model.comparator.EstimatedPERationComparator
import com.privovio.dalbetix.model.comparator.GrowingComparator
import com.privovio.dalbetix.model.comparator.PeGrowthRatioComparator
import com.privovio.dalbetix.model.comparator.PeRemunerationRatioComparator
import com.privovio.dalbetix.model.comparatorddescending.CommKeyComparatorDescending
import com.privovio.dalbetix.model.comparatorddescending.EstimatedPERatioComparatorDescending
import com.privovio.dalbetix.model.comparatorddescending.GrowingComparatorDescending
import com.privovio.dalbetix.model.comparatorddescending.PEGrowthRatioComparatorDescending
import com.privovio.dalbetix.model.comparatorddescending.PeRemunerationRatioComparatorDescending
import com.privovio.dalbetix.model.flurryevent.customgroup.CustomGroupPageEventEnum
import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.from.TimeEventEnum

class CustomGroupGrowthAnalysisFragment : CustomGroupStockListBaseFragment() {

    /**
     * Keeps comm_key first at 90f like the sibling tabs, followed by growing, estimated PE ratio,
     * PE growth ratio and PE remuneration ratio at 71f. Each entry carries an ascending comparator
     * and its descending counterpart, and the titles come from getString, which needs an attached
     * fragment.
     */
    override fun getHeaderList(): List<HeaderSetting> {
        return listOf(
            HeaderSetting(90f, getString(R.string.comm_key), CommKeyComparator(), CommKeyComparatorDescending()),
            HeaderSetting(71f, getString(R.string.growing), GrowingComparator(), GrowingComparatorDescending()),
            HeaderSetting(71f, getString(R.string.estimatedPERatio), EstimatedPERationComparator(), EstimatedPERatioComparatorDescending()),
            HeaderSetting(71f, getString(R.string.peGrowthRatio), PeGrowthRatioComparator(), PEGrowthRatioComparatorDescending()),
            HeaderSetting(71f, getString(R.string.peRemunerationRatio), PeRemunerationRatioComparator(), PeRemunerationRatioComparatorDescending())
        )
    }

    override fun getStockListAnalysisHeader(): StockListAnalysisHeaderEnum {
        return StockListAnalysisHeaderEnum.GROWTH_ANALYSIS
    }

    override fun getTimeEventEnum(): TimeEventEnum {
        // PE maps to PE_STOCK_SELECT and any other page to PB_STOCK_SELECT. For example, a PB page
        // logs PB_STOCK_SELECT here but PB_STOCK_PICKING in the other two tabs.
        return if (evaluationMethodPage == EvaluationMethodPage.PE) TimeEventEnum.PE_STOCK_SELECT
               else TimeEventEnum.PB_STOCK_SELECT
    }

    override fun logAnalysisHeaderFlurryEvent() {
        // The free flag is read from the User singleton on each call, so a change in the user's
        // status shows up in the next GROWTH_ANALYSIS event.
        val isFree: Boolean = User.instance.isFree()
        AnalyticAdapter.logEvent(CustomGroupPageEventEnum.GROWTH_ANALYSIS.getEvent(isFree))
    }
    companion object {
        @JvmStatic
        fun newInstance(evaluationMethodPage: EvaluationMethodPage): Fragment {
            val fragment = CustomGroupGrowthAnalysisFragment()
            val bundle = Bundle()
            // Uses the same "EVALUATION_METHOD" key as the other two factories. The value must be
            // Parcelable, and it is kept in the fragment arguments across recreation.
            bundle.putParcelable("EVALUATION_METHOD", evaluationMethodPage)
            fragment.arguments = bundle
            return fragment
        }
    }
}
