/*
 * Supplies the value-analysis variant of the stock list. A factory stores the evaluation page in
 * the fragment's arguments. The overrides then give the base list fragment its header kind, timing
 * event, column headers and analytics event. The evaluationMethodPage property chooses between the
 * PB and PE timing event and the PB and PE comparators for three of the columns. The column
 * definitions are rebuilt on each getHeaderList call.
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
import com.privovio.dalbetix.model.comparator.PbPotentialRewardComparator
import com.privovio.dalbetix.model.comparator.PbRiverComparator
import com.privovio.dalbetix.model.comparator.PbValueIntervalComparator
import com.privovio.dalbetix.model.comparator.PePotentialRewardComparator
import com.privovio.dalbetix.model.comparator.PeRiverComparator
import com.privovio.dalbetix.model.comparator.PeValueIntervalComparator
import com.privovio.dalbetix.model.comparator.PriceComparator
import com.privovio.dalbetix.model.comparatorddescending.CommKeyComparatorDescending
import com.privovio.dalbetix.model.comparatorddescending.PbPotentialRewardComparatorDescending
import com.privovio.dalbetix.model.comparatorddescending.PbRiverComparatorDescending
import com.privovio.dalbetix.model.comparatorddescending.PbValueIntervalComparatorDescending
import com.privovio.dalbetix.model.comparatorddescending.PePotentialRewardComparatorDescending
import com.privovio.dalbetix.model.comparatorddescending.PeRiverComparatorDescending
import com.privovio.dalbetix.model.comparatorddescending.PeValueIntervalComparatorDescending
import com.privovio.dalbetix.model.comparatorddescending.PriceComparatorDescending
import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.from.TimeEventEnum
import com.privovio.dalbetix.model.flurryevent.selectstockpageevent.SelectStockPageEventEnum

class ValueAnalysisFragment : SelectStockListBaseFragment() {
    companion object {
        @JvmStatic
        fun newInstance(evaluationMethodPage: EvaluationMethodPage): Fragment {
            val fragment = ValueAnalysisFragment()

            val bundle = Bundle()
            // Whatever reads the page back must use this same key. putParcelable only accepts a
            // Parcelable, so EvaluationMethodPage has to implement it for this line to compile.
            bundle.putParcelable("EVALUATION_METHOD", evaluationMethodPage)
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun getStockListAnalysisHeader(): StockListAnalysisHeaderEnum =
        StockListAnalysisHeaderEnum.VALUE_ANALYSIS

    /**
     * Any page other than PE maps to the PB timing event, so PB itself and any later method value
     * both land here.
     */
    override fun getTimeEventEnum(): TimeEventEnum =
        if (evaluationMethodPage == EvaluationMethodPage.PE) {
            TimeEventEnum.PE_STOCK_SELECT
        } else {
            TimeEventEnum.PB_STOCK_SELECT
        }

    /**
     * Both pages build five columns. The comm_key column gets 90f as its first argument and every
     * other column gets 71f. The comm_key and price columns are identical on both pages, and only
     * the value interval, potential reward and river columns swap Pb comparators for Pe ones.
     * getString resolves titles from resources, so this must run while the fragment is attached to
     * a context.
     */
    override fun getHeaderList(): List<HeaderSetting> {
        val headerSettings: List<HeaderSetting>

        // Price, value interval and potential reward pass their descending comparator first
        headerSettings = when (evaluationMethodPage) {
            // The when is an expression with no else branch, so it compiles only while PB and PE
            // cover every value it can take. Adding a value forces a new column list here.
            EvaluationMethodPage.PB -> listOf(
                HeaderSetting(
                    90f,
                    getString(R.string.comm_key),
                    CommKeyComparator(),
                    CommKeyComparatorDescending()
                ),
                HeaderSetting(
                    71f,
                    getString(R.string.price),
                    PriceComparatorDescending(),
                    PriceComparator()
                ),
                HeaderSetting(
                    71f,
                    getString(R.string.value_interval),
                    PbValueIntervalComparatorDescending(),
                    PbValueIntervalComparator()
                ),
                HeaderSetting(
                    71f,
                    getString(R.string.potential_reward),
                    PbPotentialRewardComparatorDescending(),
                    PbPotentialRewardComparator()
                ),
                HeaderSetting(
                    71f,
                    getString(R.string.river),
                    PbRiverComparator(),
                    PbRiverComparatorDescending()
                )
            )

            // This is the same layout as PB. In both lists, river, like comm_key, passes its
            // ascending comparator first.
            EvaluationMethodPage.PE -> listOf(
                HeaderSetting(
                    90f,
                    getString(R.string.comm_key),
                    CommKeyComparator(),
                    CommKeyComparatorDescending()
                ),
                HeaderSetting(
                    71f,
                    getString(R.string.price),
                    PriceComparatorDescending(),
                    PriceComparator()
                ),
                HeaderSetting(
                    71f,
                    getString(R.string.value_interval),
                    PeValueIntervalComparatorDescending(),
                    PeValueIntervalComparator()
                ),
                HeaderSetting(
                    71f,
                    getString(R.string.potential_reward),
                    PePotentialRewardComparatorDescending(),
                    PePotentialRewardComparator()
                ),
                HeaderSetting(
                    71f,
                    getString(R.string.river),
                    PeRiverComparator(),
                    PeRiverComparatorDescending()
                )
            )
        }

        return headerSettings
    }

    /**
     * The event sent depends on whether the current user is free, since User.instance.isFree() is
     * passed to getEvent. The header type is always VALUE_ANALYSIS.
     */
    override fun logAnalysisHeaderFlurryEvent() {
        AnalyticAdapter.logEvent(
            SelectStockPageEventEnum.VALUE_ANALYSIS.getEvent(User.instance.isFree())
        )
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
