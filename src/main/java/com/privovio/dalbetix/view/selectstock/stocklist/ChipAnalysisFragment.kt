/*
 * Supplies the chip analysis variant of the stock selection list for SelectStockListBaseFragment:
 * five column headers with paired sort comparators, the CHIP_ANALYSIS header enum, a PE or PB
 * timing event and a chip analysis analytics event. Creation goes through newInstance, which
 * places the EvaluationMethodPage in the fragment arguments. The inherited evaluationMethodPage
 * alone decides the timing event, and the header titles come from string resources, so the
 * fragment must be attached when the headers are built.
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
import com.privovio.dalbetix.model.comparator.AttentionComparator
import com.privovio.dalbetix.model.comparator.ChipStrengthComparator
import com.privovio.dalbetix.model.comparator.CommKeyComparator
import com.privovio.dalbetix.model.comparator.InternalShareHolderComparator
import com.privovio.dalbetix.model.comparator.SupervisorAndForeignFoundsComparator
import com.privovio.dalbetix.model.comparatorddescending.AttentionComparatorDescending
import com.privovio.dalbetix.model.comparatorddescending.ChipStrengthComparatorDescending
import com.privovio.dalbetix.model.comparatorddescending.CommKeyComparatorDescending
import com.privovio.dalbetix.model.comparatorddescending.InternalShareHolderComparatorDescending
import com.privovio.dalbetix.model.comparatorddescending.SupervisorAndForeignFoundsComparatorDescending
import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.from.TimeEventEnum
import com.privovio.dalbetix.model.flurryevent.selectstockpageevent.SelectStockPageEventEnum

/**
 * 籌碼面分析
 */
class ChipAnalysisFragment : SelectStockListBaseFragment() {

    companion object {

        @JvmStatic
        fun newInstance(evaluationMethodPage: EvaluationMethodPage): Fragment {
            val fragment = ChipAnalysisFragment()
            val bundle = Bundle().apply {
                // The key EVALUATION_METHOD is a bare literal here, so a reader of this argument
                // must spell it identically or it will not find the page.
                putParcelable("EVALUATION_METHOD", evaluationMethodPage)
            }
            // Arguments set before the fragment is added are restored by the framework when it
            // recreates the fragment, so the page is not lost.
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Columns appear in list order: comm_key, then attention, chip strength, internal shareholders
     * and supervisor/foreign funds, each with its own ascending and descending comparator pair.
     */
    override fun getHeaderList(): List<HeaderSetting> {
        // Total weight is 90 + 4 × 71 = 374, giving the comm_key column roughly 24% of the width
        // as a share and each other column roughly 19%. Calling getString while detached throws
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
                        titleText = getString(R.string.attention),
                        comparator = AttentionComparator(),
                        comparatorDescending = AttentionComparatorDescending()
                ),
                HeaderSetting(
                        weight = 71f,
                        titleText = getString(R.string.chip_strength),
                        comparator = ChipStrengthComparator(),
                        comparatorDescending = ChipStrengthComparatorDescending()
                ),
                HeaderSetting(
                        weight = 71f,
                        titleText = getString(R.string.internal_share_holder),
                        comparator = InternalShareHolderComparator(),
                        comparatorDescending = InternalShareHolderComparatorDescending()
                ),
                HeaderSetting(
                        weight = 71f,
                        titleText = getString(R.string.superVisorAndForeignFunds),
                        comparator = SupervisorAndForeignFoundsComparator(),
                        comparatorDescending = SupervisorAndForeignFoundsComparatorDescending()
                )
        )
    }

    override fun getStockListAnalysisHeader(): StockListAnalysisHeaderEnum {
        return StockListAnalysisHeaderEnum.CHIP_ANALYSIS
    }

    override fun getTimeEventEnum(): TimeEventEnum {
        // A plain equality test against PE, so every other page value, PB included, maps to
        // PB_STOCK_SELECT.
        return if (evaluationMethodPage == EvaluationMethodPage.PE) {
            TimeEventEnum.PE_STOCK_SELECT
        } else {
            TimeEventEnum.PB_STOCK_SELECT
        }
    }

    override fun logAnalysisHeaderFlurryEvent() {
        // The free flag is read on every call, so the logged CHIP_ANALYSIS event reflects whether
        // the user is free at that moment, not when the fragment was created.
        val isFreeUser = User.instance.isFree()
        AnalyticAdapter.logEvent(
                event = SelectStockPageEventEnum.CHIP_ANALYSIS.getEvent(isFree = isFreeUser)
        )
    }
}
