/*
 * Supplies the price-and-volume variant of the custom-group stock list as overrides of the base
 * list fragment: five sortable column headers, the analysis-header enum, an analytics event and a
 * time-event choice. newInstance builds the fragment with the evaluation page stored in its
 * arguments.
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
import com.privovio.dalbetix.model.comparator.FiveDayRateComparator
import com.privovio.dalbetix.model.comparator.PriceComparator
import com.privovio.dalbetix.model.comparator.RateComparator
import com.privovio.dalbetix.model.comparator.VolumnComparator
import com.privovio.dalbetix.model.comparatorddescending.CommKeyComparatorDescending
import com.privovio.dalbetix.model.comparatorddescending.FiveDayRateComparatorDescending
import com.privovio.dalbetix.model.comparatorddescending.PriceComparatorDescending
import com.privovio.dalbetix.model.comparatorddescending.RateComparatorDescending
import com.privovio.dalbetix.model.comparatorddescending.VolumnComparatorDescending
import com.privovio.dalbetix.model.flurryevent.customgroup.CustomGroupPageEventEnum
import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.from.TimeEventEnum

class CustomGroupPriceAndVolumeFragment : CustomGroupStockListBaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(evaluationMethodPage: EvaluationMethodPage): Fragment {
            val args = Bundle().apply {
                // Stored under the key EVALUATION_METHOD, which putParcelable requires to be a
                // Parcelable value.
                putParcelable("EVALUATION_METHOD", evaluationMethodPage)
            }
            return CustomGroupPriceAndVolumeFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Columns appear in this order, with a width of 90 for the comm key and 71 for each of the
     * rest. The comm-key column passes its non-Descending comparator first and the Descending one
     * second, while the other four columns pass them the other way round.
     */
    override fun getHeaderList(): List<HeaderSetting> = listOf(
        HeaderSetting(90f, getString(R.string.comm_key), CommKeyComparator(), CommKeyComparatorDescending()),
        HeaderSetting(71f, getString(R.string.price), PriceComparatorDescending(), PriceComparator()),
        HeaderSetting(71f, getString(R.string.rate), RateComparatorDescending(), RateComparator()),
        HeaderSetting(71f, getString(R.string.volumn), VolumnComparatorDescending(), VolumnComparator()),
        HeaderSetting(71f, getString(R.string.five_day_rate), FiveDayRateComparatorDescending(), FiveDayRateComparator())
    )

    override fun getStockListAnalysisHeader(): StockListAnalysisHeaderEnum {
        return StockListAnalysisHeaderEnum.PRICE_AND_VOLUME_ANALYSIS
    }

    override fun logAnalysisHeaderFlurryEvent() {
        AnalyticAdapter.logEvent(
            CustomGroupPageEventEnum.PRICE_ANALYSIS.getEvent(
                User.instance.isFree()
            )
        )
    }

    override fun getTimeEventEnum(): TimeEventEnum {
        // Only EvaluationMethodPage.PE maps to PE_STOCK_PICKING; every other page falls through to
        // PB_STOCK_PICKING.
        return when (evaluationMethodPage) {
            EvaluationMethodPage.PE -> TimeEventEnum.PE_STOCK_PICKING
            else -> TimeEventEnum.PB_STOCK_PICKING
        }
    }

}
