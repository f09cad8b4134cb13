/*
 * Maps each tab of the custom-group stock list to the fragment that shows it and to its title. The
 * title comes both as a string resource id and as a fixed literal. Each constant overrides the
 * three abstract methods and hands the evaluation method page on to the matching fragment's
 * newInstance factory. Declaration order VALUE, PRICE_AND_VOLUME, CHIP, GROWTH, BASE_INFO sets
 * each constant's ordinal and the order of values().
 */
package com.privovio.dalbetix.view.customgroup.customgroupstocklist

import androidx.fragment.app.Fragment
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.EvaluationMethodPage

enum class CustomGroupTabEnum{

    VALUE{
        // Builds a new fragment on every call and caches nothing, so two calls yield two separate
        // instances with the same page argument.
        override fun getFragment(evaluationMethodPage: EvaluationMethodPage): Fragment {
            return CustomGroupValueAnalysisFragment.newInstance(evaluationMethodPage)
        }

        override fun getTitleString(): String {
            return "價值分析"
        }

        override fun getTitle(): Int {
            return R.string.value_analysis
        }

    }, PRICE_AND_VOLUME{
        override fun getFragment(evaluationMethodPage: EvaluationMethodPage): Fragment {
            return CustomGroupPriceAndVolumeFragment.newInstance(evaluationMethodPage)
        }

        override fun getTitleString(): String {
            return "價量分析"
        }

        override fun getTitle(): Int {
            return R.string.price_and_volumn_analysis
        }

    }
    ,CHIP{
        override fun getFragment(evaluationMethodPage: EvaluationMethodPage): Fragment {
            return CustomGroupChipAnalysisFragment.newInstance(evaluationMethodPage)
        }

        override fun getTitleString(): String {
            return "籌碼分析"
        }

        override fun getTitle(): Int {
            return R.string.chip_analysis
        }

    }
    ,GROWTH{
        override fun getFragment(evaluationMethodPage: EvaluationMethodPage): Fragment {
            return CustomGroupGrowthAnalysisFragment.newInstance(evaluationMethodPage)
        }

        override fun getTitleString(): String {
            return "成長性分析"
        }

        override fun getTitle(): Int {
            return R.string.growth_analysis
        }

    }
    , BASE_INFO{
        override fun getFragment(evaluationMethodPage: EvaluationMethodPage): Fragment {
            return CustomGroupBaseInfoAnalysisFragment.newInstance(evaluationMethodPage)
        }

        override fun getTitleString(): String {
            return "基本分析"
        }

        override fun getTitle(): Int {
            return R.string.base_info_analysis
        }

    }
    /**
     * The semicolon ends the constant list and is required before the enum declares its own
     * members.
     */
    ;

    /**
     * Abstract, so every constant must supply its own body and none can fall back to a shared
     * default.
     */
    abstract fun getFragment(evaluationMethodPage: EvaluationMethodPage):Fragment

    abstract fun getTitleString():String

    /**
     * Returns a resource id resolved against the current locale, whereas getTitleString returns
     * the same literal in every locale.
     */
    abstract fun getTitle():Int
}
