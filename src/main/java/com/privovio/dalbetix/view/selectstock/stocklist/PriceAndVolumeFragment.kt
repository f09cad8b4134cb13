/*
 * Defines the price-and-volume tab of the stock selection list. It builds on
 * SelectStockListBaseFragment, which handles clicks, list observation and the empty-list hint. The
 * companion factory stores the evaluation page in the fragment's arguments. The overrides supply
 * this tab's column headers with their comparator pairs, its analysis header id, its timing event
 * and its analytics event.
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
import com.privovio.dalbetix.model.comparator.FiveDayRateComparator
import com.privovio.dalbetix.model.comparator.PriceComparator
import com.privovio.dalbetix.model.comparator.RateComparator
import com.privovio.dalbetix.model.comparator.VolumnComparator
import com.privovio.dalbetix.model.comparatorddescending.CommKeyComparatorDescending
import com.privovio.dalbetix.model.comparatorddescending.FiveDayRateComparatorDescending
import com.privovio.dalbetix.model.comparatorddescending.PriceComparatorDescending
import com.privovio.dalbetix.model.comparatorddescending.RateComparatorDescending
import com.privovio.dalbetix.model.comparatorddescending.VolumnComparatorDescending
import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.from.TimeEventEnum
import com.privovio.dalbetix.model.flurryevent.selectstockpageevent.SelectStockPageEventEnum

class PriceAndVolumeFragment : SelectStockListBaseFragment() {

    companion object {

        /**
         * Passes the page through the arguments Bundle under the key EVALUATION_METHOD rather than
         * a constructor, because Android recreates fragments with the no-argument constructor and
         * restores their arguments.
         */
        @JvmStatic
        fun newInstance(evaluationMethodPage: EvaluationMethodPage): Fragment {
            val fragment = PriceAndVolumeFragment()
            val bundle = Bundle()
            bundle.putParcelable("EVALUATION_METHOD", evaluationMethodPage)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Five columns: the comm key column is 90 wide and the others 71. The comm key column passes
     * its ascending comparator before its descending one. Price, rate, volume and five-day rate
     * pass the descending one first, so those four columns take their comparators in the opposite
     * order.
     */
    override fun getHeaderList() = listOf<HeaderSetting>(
        HeaderSetting(90f, getString(R.string.comm_key),
            CommKeyComparator(),
            CommKeyComparatorDescending()),
        HeaderSetting(71f, getString(R.string.price),
            PriceComparatorDescending(),
            PriceComparator()),
        HeaderSetting(71f, getString(R.string.rate),
            RateComparatorDescending(),
            RateComparator()),
        HeaderSetting(71f, getString(R.string.volumn),
            VolumnComparatorDescending(),
            VolumnComparator()),
        HeaderSetting(71f, getString(R.string.five_day_rate),
            FiveDayRateComparatorDescending(),
            FiveDayRateComparator())
    )


    override fun getStockListAnalysisHeader(): StockListAnalysisHeaderEnum =
        StockListAnalysisHeaderEnum.PRICE_AND_VOLUME_ANALYSIS

    /**
     * Only the PE page maps to PE_STOCK_SELECT; every other EvaluationMethodPage value gets
     * PB_STOCK_SELECT.
     */
    override fun getTimeEventEnum(): TimeEventEnum = if (evaluationMethodPage == EvaluationMethodPage.PE){
        TimeEventEnum.PE_STOCK_SELECT
    } else {
        TimeEventEnum.PB_STOCK_SELECT
    }

    /**
     * Logs the PRICE_ANALYSIS event, built with whether the current user is on the free tier as
     * User.instance.isFree() reports it at the moment of the call.
     */
    override fun logAnalysisHeaderFlurryEvent() {
        AnalyticAdapter.logEvent(
            SelectStockPageEventEnum.PRICE_ANALYSIS.getEvent(
                User.instance.isFree()
            )
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
