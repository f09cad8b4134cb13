/*
 * Supplies the chip analysis tab of a custom group's stock list. It overrides the same
 * CustomGroupStockListBaseFragment hooks as the base-info and growth tabs, with its own columns,
 * header enum and analytics event. Callers create it through newInstance, which stores the
 * evaluation method under the same "EVALUATION_METHOD" key used by all three factories. The
 * inherited evaluationMethodPage then decides whether timing is logged as a PE or a PB
 * stock-picking event.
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
import com.privovio.dalbetix.model.flurryevent.customgroup.CustomGroupPageEventEnum
import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.from.TimeEventEnum

class CustomGroupChipAnalysisFragment : CustomGroupStockListBaseFragment(){
    /**
     * Defines five columns: comm_key at 90f, then attention, chip strength, internal shareholders
     * and supervisor/foreign funds at 71f each, each with a matching ascending and descending
     * comparator. The list is rebuilt on every call and resolves titles with getString, so the
     * fragment must be attached.
     */
    override fun getHeaderList(): List<HeaderSetting> {
        return listOf(
            HeaderSetting(90f, getString(R.string.comm_key), CommKeyComparator(), CommKeyComparatorDescending()),
            HeaderSetting(71f, getString(R.string.attention), AttentionComparator(), AttentionComparatorDescending()),
            HeaderSetting(71f, getString(R.string.chip_strength), ChipStrengthComparator(), ChipStrengthComparatorDescending()),
            HeaderSetting(71f, getString(R.string.internal_share_holder), InternalShareHolderComparator(), InternalShareHolderComparatorDescending()),
            HeaderSetting(71f, getString(R.string.superVisorAndForeignFunds), SupervisorAndForeignFoundsComparator(), SupervisorAndForeignFoundsComparatorDescending()))

    }

    override fun getStockListAnalysisHeader(): StockListAnalysisHeaderEnum {
        // Identifies this tab as CHIP_ANALYSIS, distinct from the BASE_INFO_ANALYSES and
        // GROWTH_ANALYSIS values returned by the sibling fragments.
        return StockListAnalysisHeaderEnum.CHIP_ANALYSIS
    }

    override fun getTimeEventEnum(): TimeEventEnum {
        // Uses the same mapping as the base-info tab: PE gives PE_STOCK_PICKING, and any other
        // page gives PB_STOCK_PICKING.
        return if (evaluationMethodPage == EvaluationMethodPage.PE) TimeEventEnum.PE_STOCK_PICKING else TimeEventEnum.PB_STOCK_PICKING
    }

    override fun logAnalysisHeaderFlurryEvent() {
        val isFree: Boolean = User.instance.isFree()
        // getEvent receives the free flag read at logging time, so the CHIP_ANALYSIS event it
        // builds follows the user's status at that moment.
        AnalyticAdapter.logEvent(CustomGroupPageEventEnum.CHIP_ANALYSIS.getEvent(isFree))
    }

    companion object{
        @JvmStatic
        fun newInstance(evaluationMethodPage: EvaluationMethodPage): Fragment {
            val fragment = CustomGroupChipAnalysisFragment()
            val bundle = Bundle()
            bundle.putParcelable("EVALUATION_METHOD", evaluationMethodPage)
            fragment.arguments = bundle
            return fragment
        }
    }
}
