/*
 * Supplies the base-info analysis tab of a custom group's stock list by filling in the hooks of
 * CustomGroupStockListBaseFragment. Those hooks are a five-column header set, the analysis-header
 * enum, a timing event and an analytics event for this tab. The factory stores the evaluation
 * method in the fragment's arguments, and getTimeEventEnum later compares the inherited
 * evaluationMethodPage against PE to choose between two stock-picking events.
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
import com.privovio.dalbetix.model.comparator.NetWorthComparator
import com.privovio.dalbetix.model.comparator.OutputValueComparator
import com.privovio.dalbetix.model.comparator.ProfitComparator
import com.privovio.dalbetix.model.comparator.RewordComparator
import com.privovio.dalbetix.model.comparatorddescending.CommKeyComparatorDescending
import com.privovio.dalbetix.model.comparatorddescending.NetWorthComparatorDescending
import com.privovio.dalbetix.model.comparatorddescending.OutputValueComparatorDescending
import com.privovio.dalbetix.model.comparatorddescending.ProfitComparatorDescending
import com.privovio.dalbetix.model.comparatorddescending.RewordComparatorDescending
import com.privovio.dalbetix.model.flurryevent.customgroup.CustomGroupPageEventEnum
import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.from.TimeEventEnum

class CustomGroupBaseInfoAnalysisFragment : CustomGroupStockListBaseFragment() {

    /**
     * Builds a new list on every call. Each column pairs a title string with an ascending and a
     * descending comparator, with comm_key at 90f and the other four at 71f. getString needs the
     * fragment attached to a context, so calling this before attach throws.
     */
    override fun getHeaderList(): List<HeaderSetting> {
        return listOf(
            HeaderSetting(90f, getString(R.string.comm_key), CommKeyComparator(), CommKeyComparatorDescending()),
            HeaderSetting(71f, getString(R.string.net_worth), NetWorthComparator(), NetWorthComparatorDescending()),
            HeaderSetting(71f, getString(R.string.reword), RewordComparator(), RewordComparatorDescending()),
            HeaderSetting(71f, getString(R.string.output_value), OutputValueComparator(), OutputValueComparatorDescending()),
            HeaderSetting(71f, getString(R.string.profit), ProfitComparator(), ProfitComparatorDescending())
        )
    }

    override fun getStockListAnalysisHeader(): StockListAnalysisHeaderEnum {
        return StockListAnalysisHeaderEnum.BASE_INFO_ANALYSES
    }

    override fun getTimeEventEnum(): TimeEventEnum {
        // Only PE yields PE_STOCK_PICKING, and every other value falls through to
        // PB_STOCK_PICKING.
        return if (evaluationMethodPage == EvaluationMethodPage.PE) TimeEventEnum.PE_STOCK_PICKING
               else TimeEventEnum.PB_STOCK_PICKING
    }

    override fun logAnalysisHeaderFlurryEvent() {
        // The free flag is read from the User singleton when the event is logged, so getEvent
        // receives the user's current status rather than a cached one.
        val isFree: Boolean = User.instance.isFree()
        AnalyticAdapter.logEvent(CustomGroupPageEventEnum.BASE_INFO_ANALYSIS.getEvent(isFree))
    }

    companion object {
        @JvmStatic
        fun newInstance(evaluationMethodPage: EvaluationMethodPage): Fragment {
            val fragment = CustomGroupBaseInfoAnalysisFragment()
            // The framework keeps the arguments Bundle when it recreates the fragment, which
            // constructor parameters would not survive. putParcelable requires
            // EvaluationMethodPage to be Parcelable.
            val bundle = Bundle()
            bundle.putParcelable("EVALUATION_METHOD", evaluationMethodPage)
            fragment.arguments = bundle
            return fragment
        }
    }
}
