/*
 * Supplies the growth analysis variant of the stock selection list, implementing the
 * SelectStockListBaseFragment hooks with five sortable headers, the GROWTH_ANALYSIS header enum, a
 * PE or PB timing event and a growth analysis analytics event. newInstance is the entry point and
 * stores the EvaluationMethodPage in the arguments, and the inherited evaluationMethodPage later
 * chooses the timing event. Header titles are resolved with getString, which needs the fragment
 * attached to a context.
 */
package com.privovio.dalbetix.view.selectstock.stocklist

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
import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.from.TimeEventEnum
import com.privovio.dalbetix.model.flurryevent.selectstockpageevent.SelectStockPageEventEnum

/**
 * 成長面分析
 */
class GrowthAnalysisFragment : SelectStockListBaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(evaluationMethodPage: EvaluationMethodPage): Fragment {
            val fragment = GrowthAnalysisFragment()
            val bundle = Bundle().apply {
                // The EvaluationMethodPage is stored as a Parcelable under the key
                // EVALUATION_METHOD, so whatever reads it back must use that exact string.
                putParcelable(
                        "EVALUATION_METHOD",
                        evaluationMethodPage
                )
            }
            // The framework keeps arguments across fragment recreation, which is why the page goes
            // into the bundle rather than into a field.
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Order here is column order: comm_key, growing, estimated PE ratio, PE growth ratio and PE
     * remuneration ratio, each with matching ascending and descending comparators.
     */
    override fun getHeaderList(): List<HeaderSetting> {
        // The weights add to 90 + 4 × 71 = 374, so measured as shares the first column is about
        // 24% wide and the rest about 19% each. getString on a detached fragment throws
        // IllegalStateException.
        return listOf(
                HeaderSetting(
                        weight = 90f,
                        titleText = getString(R.string.comm_key),
                        comparator = CommKeyComparator(),
                        comparatorDescending = CommKeyComparatorDescending()
                ),
                HeaderSetting(
                        weight = 71f,
                        titleText = getString(R.string.growing),
                        comparator = GrowingComparator(),
                        comparatorDescending = GrowingComparatorDescending()
                ),
                HeaderSetting(
                        weight = 71f,
                        titleText = getString(R.string.estimatedPERatio),
                        comparator = EstimatedPERationComparator(),
                        comparatorDescending = EstimatedPERatioComparatorDescending()
                ),
                HeaderSetting(
                        weight = 71f,
                        titleText = getString(R.string.peGrowthRatio),
                        comparator = PeGrowthRatioComparator(),
                        comparatorDescending = PEGrowthRatioComparatorDescending()
                ),
                HeaderSetting(
                        weight = 71f,
                        titleText = getString(R.string.peRemunerationRatio),
                        comparator = PeRemunerationRatioComparator(),
                        comparatorDescending = PeRemunerationRatioComparatorDescending()
                )
        )
    }

    override fun getStockListAnalysisHeader(): StockListAnalysisHeaderEnum {
        return StockListAnalysisHeaderEnum.GROWTH_ANALYSIS
    }

    override fun getTimeEventEnum(): TimeEventEnum {
        // Only an exact PE match gives PE_STOCK_SELECT, and PB or any other page value ends up as
        // PB_STOCK_SELECT.
        return if (evaluationMethodPage == EvaluationMethodPage.PE) {
            TimeEventEnum.PE_STOCK_SELECT
        } else {
            TimeEventEnum.PB_STOCK_SELECT
        }
    }

    override fun logAnalysisHeaderFlurryEvent() {
        // Free status is fetched each time this runs, so the GROWTH_ANALYSIS event reports the
        // user's current free or paid state at the moment of logging.
        val isFreeUser = User.instance.isFree()
        AnalyticAdapter.logEvent(
                event = SelectStockPageEventEnum.GROWTH_ANALYSIS.getEvent(isFree = isFreeUser)
        )
    }
}
