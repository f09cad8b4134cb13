/*
 * Supplies the base-info analysis variant of the stock selection list by filling in the hooks that
 * SelectStockListBaseFragment declares: five sortable column headers, the analysis header enum, a
 * timing event and an analytics event. newInstance stores the EvaluationMethodPage in the
 * arguments, and the inherited evaluationMethodPage then picks the PE or PB timing event. The
 * header list calls getString, so it only works while the fragment is attached to a context.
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
import com.privovio.dalbetix.model.comparator.NetWorthComparator
import com.privovio.dalbetix.model.comparator.OutputValueComparator
import com.privovio.dalbetix.model.comparator.ProfitComparator
import com.privovio.dalbetix.model.comparator.RewordComparator
import com.privovio.dalbetix.model.comparatorddescending.CommKeyComparatorDescending
import com.privovio.dalbetix.model.comparatorddescending.NetWorthComparatorDescending
import com.privovio.dalbetix.model.comparatorddescending.OutputValueComparatorDescending
import com.privovio.dalbetix.model.comparatorddescending.ProfitComparatorDescending
import com.privovio.dalbetix.model.comparatorddescending.RewordComparatorDescending
import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.from.TimeEventEnum
import com.privovio.dalbetix.model.flurryevent.selectstockpageevent.SelectStockPageEventEnum

/**
 * 基本面分析
 */
class BaseInfoAnalysisFragment : SelectStockListBaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(evaluationMethodPage: EvaluationMethodPage): Fragment {
            val fragment = BaseInfoAnalysisFragment()
            val bundle = Bundle().apply {
                // The page travels as a Parcelable under the literal key EVALUATION_METHOD, so any
                // code reading this argument back must use exactly the same key string.
                putParcelable(
                        "EVALUATION_METHOD",
                        evaluationMethodPage
                )
            }
            // Values passed through arguments are kept by the framework when it recreates the
            // fragment, which a constructor parameter or field would not be.
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Each HeaderSetting ties a title to an ascending and a descending comparator for one column,
     * and list order is column order, with comm_key first.
     */
    override fun getHeaderList(): List<HeaderSetting> {
        // Weights sum to 90 + 4 × 71 = 374, so as shares the first column gets about 24% and each
        // of the other four about 19%. getString throws IllegalStateException if the fragment is
        // detached.
        return listOf(
                HeaderSetting(
                        weight = 90f,
                        titleText = getString(R.string.comm_key),
                        comparator = CommKeyComparator(),
                        comparatorDescending = CommKeyComparatorDescending()
                ),
                HeaderSetting(
                        weight = 71f,
                        titleText = getString(R.string.net_worth),
                        comparator = NetWorthComparator(),
                        comparatorDescending = NetWorthComparatorDescending()
                ),
                HeaderSetting(
                        weight = 71f,
                        titleText = getString(R.string.reword),
                        comparator = RewordComparator(),
                        comparatorDescending = RewordComparatorDescending()
                ),
                HeaderSetting(
                        weight = 71f,
                        titleText = getString(R.string.output_value),
                        comparator = OutputValueComparator(),
                        comparatorDescending = OutputValueComparatorDescending()
                ),
                HeaderSetting(
                        weight = 71f,
                        titleText = getString(R.string.profit),
                        comparator = ProfitComparator(),
                        comparatorDescending = ProfitComparatorDescending()
                )
        )
    }

    override fun getStockListAnalysisHeader(): StockListAnalysisHeaderEnum {
        return StockListAnalysisHeaderEnum.BASE_INFO_ANALYSES
    }

    override fun getTimeEventEnum(): TimeEventEnum {
        // Only PE yields PE_STOCK_SELECT, and any other page value, for example PB, falls through
        // to PB_STOCK_SELECT.
        return if (evaluationMethodPage == EvaluationMethodPage.PE) {
            TimeEventEnum.PE_STOCK_SELECT
        } else {
            TimeEventEnum.PB_STOCK_SELECT
        }
    }

    override fun logAnalysisHeaderFlurryEvent() {
        // Free status is read on each call, so the free or paid form of the BASE_INFO_ANALYSIS
        // event follows the user's state at that moment.
        val isFreeUser = User.instance.isFree()
        AnalyticAdapter.logEvent(
                event = SelectStockPageEventEnum.BASE_INFO_ANALYSIS.getEvent(isFree = isFreeUser)
        )
    }
}
