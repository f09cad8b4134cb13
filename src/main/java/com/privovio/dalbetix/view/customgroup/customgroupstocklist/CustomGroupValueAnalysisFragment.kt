/*
 * Supplies the value-analysis tab of a custom-group stock list by overriding hooks of
 * CustomGroupStockListBaseFragment. The inherited evaluationMethodPage chooses between PB and PE
 * variants of the sortable column headers and of the timing event. The analysis header kind and
 * the analytics event stay the same for both. newInstance is the way to create the fragment,
 * because it puts the page into the fragment arguments.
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
import com.privovio.dalbetix.model.flurryevent.customgroup.CustomGroupPageEventEnum
import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.from.TimeEventEnum

/**
 * 自選集團評價分析
 */
class CustomGroupValueAnalysisFragment : CustomGroupStockListBaseFragment() {

    /**
     * Both branches build five columns: key, price, value interval, potential reward and river.
     * The key column has weight 90 and each other column 71, for a total of 90 + 4 × 71 = 374. For
     * price, value interval and potential reward, the comparator slot holds the Descending class
     * and comparatorDescending holds the plain class. The key and river columns pair them the
     * other way round.
     */
    override fun getHeaderList(): List<HeaderSetting> {
        // Only PB and PE have branches, and each one returns directly, so a new
        // EvaluationMethodPage value needs its own branch here.
        when (evaluationMethodPage) {
            EvaluationMethodPage.PB -> {
                return listOf(
                    HeaderSetting(
                        weight = 90f,
                        titleText = getString(R.string.comm_key),
                        comparator = CommKeyComparator(),
                        comparatorDescending = CommKeyComparatorDescending()
                    ),
                    HeaderSetting(
                        weight = 71f,
                        titleText = getString(R.string.price),
                        comparator = PriceComparatorDescending(),
                        comparatorDescending = PriceComparator()
                    ),
                    HeaderSetting(
                        weight = 71f,
                        titleText = getString(R.string.value_interval),
                        comparator = PbValueIntervalComparatorDescending(),
                        comparatorDescending = PbValueIntervalComparator()
                    ),
                    HeaderSetting(
                        weight = 71f,
                        titleText = getString(R.string.potential_reward),
                        comparator = PbPotentialRewardComparatorDescending(),
                        comparatorDescending = PbPotentialRewardComparator()
                    ),
                    HeaderSetting(
                        weight = 71f,
                        titleText = getString(R.string.river),
                        comparator = PbRiverComparator(),
                        comparatorDescending = PbRiverComparatorDescending()
                    )
                )
            }

            // Same layout and titles as the PB list. Only the value interval, potential reward and
            // river comparators change, to their PE classes.
            EvaluationMethodPage.PE -> {
                return listOf(
                    HeaderSetting(
                        weight = 90f,
                        titleText = getString(R.string.comm_key),
                        comparator = CommKeyComparator(),
                        comparatorDescending = CommKeyComparatorDescending()
                    ),
                    HeaderSetting(
                        weight = 71f,
                        titleText = getString(R.string.price),
                        comparator = PriceComparatorDescending(),
                        comparatorDescending = PriceComparator()
                    ),
                    HeaderSetting(
                        weight = 71f,
                        titleText = getString(R.string.value_interval),
                        comparator = PeValueIntervalComparatorDescending(),
                        comparatorDescending = PeValueIntervalComparator()
                    ),
                    HeaderSetting(
                        weight = 71f,
                        titleText = getString(R.string.potential_reward),
                        comparator = PePotentialRewardComparatorDescending(),
                        comparatorDescending = PePotentialRewardComparator()
                    ),
                    HeaderSetting(
                        weight = 71f,
                        titleText = getString(R.string.river),
                        comparator = PeRiverComparator(),
                        comparatorDescending = PeRiverComparatorDescending()
                    )
                )
            }
        }
    }

    /**
     * The same header kind is returned for PB and PE alike.
     */
    override fun getStockListAnalysisHeader(): StockListAnalysisHeaderEnum {
        return StockListAnalysisHeaderEnum.VALUE_ANALYSIS
    }

    override fun getTimeEventEnum(): TimeEventEnum {
        // PE maps to PE_STOCK_PICKING, and every other value, PB included, falls to the else
        // branch. Unlike getHeaderList, an added page value would get PB timing here without any
        // change.
        return when (evaluationMethodPage) {
            EvaluationMethodPage.PE -> {
                TimeEventEnum.PE_STOCK_PICKING
            }
            else -> {
                TimeEventEnum.PB_STOCK_PICKING
            }
        }
    }

    override fun logAnalysisHeaderFlurryEvent() {
        // The free-trial flag is read from the User singleton at the moment of logging, so the
        // event variant follows the user's status at that time.
        val freeTrial = User.getInstance().isFree()
        AnalyticAdapter.logEvent(CustomGroupPageEventEnum.VALUE_ANALYSIS.getEvent(freeTrial))
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment CustomGroupValueAnalysisFragment.
         */
        @JvmStatic
        fun newInstance(evaluationMethodPage: EvaluationMethodPage): Fragment {
            val fragment = CustomGroupValueAnalysisFragment()
            val bundle = Bundle()
            // putParcelable requires EvaluationMethodPage to be Parcelable. The page is stored
            // under the key EVALUATION_METHOD.
            bundle.putParcelable("EVALUATION_METHOD", evaluationMethodPage)
            // The framework keeps fragment arguments when it recreates the fragment, so the page
            // survives that recreation, which a constructor parameter would not.
            fragment.arguments = bundle
            // The return type is Fragment, which matches what CustomGroupTabEnum.getFragment
            // returns.
            return fragment
        }
    }

}
