/*
 * Lists the five analysis tabs of the stock selection screen. Each tab pairs a string resource id
 * for its title, a literal title string, and a factory that builds the tab's fragment for a given
 * evaluation page. Callers pick a tab constant and ask it for its fragment, so adding a tab means
 * adding a constant that supplies all three members.
 */
package com.privovio.dalbetix.view.selectstock.stocklist

import androidx.fragment.app.Fragment
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.EvaluationMethodPage

/**
 * Each constant overrides all three abstract members below. Declaration order fixes each
 * constant's ordinal and the order in which values() returns them.
 */
enum class SelectStockTabEnum {
    VALUE {
        override val title: Int
            get() = R.string.value_analysis
        override val titleString: String
            get() = "價值分析"

        override fun getFragment(evaluationMethodPage: EvaluationMethodPage): Fragment =
            ValueAnalysisFragment.newInstance(evaluationMethodPage)
    },
    PRICE_AND_VOLUME {
        override val title: Int
            get() = R.string.price_and_volumn_analysis
        override val titleString: String
            get() = "價量分析"

        override fun getFragment(evaluationMethodPage: EvaluationMethodPage): Fragment =
            PriceAndVolumeFragment.newInstance(evaluationMethodPage)
    },
    CHIP {
        override val title: Int
            get() = R.string.chip_analysis
        override val titleString: String
            get() = "籌碼分析"

        override fun getFragment(evaluationMethodPage: EvaluationMethodPage): Fragment =
            ChipAnalysisFragment.newInstance(evaluationMethodPage)
    },
    GROWTH {
        override val title: Int
            get() = R.string.growth_analysis
        override val titleString: String
            get() = "成長性分析"

        override fun getFragment(evaluationMethodPage: EvaluationMethodPage): Fragment =
            GrowthAnalysisFragment.newInstance(evaluationMethodPage)

    },
    BASE_INFO {
        override val title: Int
            get() = R.string.base_info_analysis
        override val titleString: String
            get() = "基本分析"

        override fun getFragment(evaluationMethodPage: EvaluationMethodPage): Fragment =
            BaseInfoAnalysisFragment.newInstance(evaluationMethodPage)

    };

    abstract val title: Int
    abstract val titleString: String
    /**
     * Returns a new fragment on every call, since each constant calls its fragment's newInstance.
     */
    abstract fun getFragment(evaluationMethodPage: EvaluationMethodPage): Fragment
}
