/*
 * Defines the market pager's pages, with each constant supplying its tab title string resource and
 * the fragment to show. Each page is one enum constant, and callers ask that constant for both its
 * title and its content. NEWS and the three chart pages get their fragment through the fragment's
 * own getInstance, while DISCUSS builds a new MarketDiscussFragment directly.
 */
package com.privovio.dalbetix.view.market

import androidx.fragment.app.Fragment
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.market.marketfragment.MarketDayKFragment
import com.privovio.dalbetix.view.market.marketfragment.MarketDiscussFragment
import com.privovio.dalbetix.view.market.marketfragment.MarketNewsFragment
import com.privovio.dalbetix.view.market.marketfragment.MarketRiverChartFragment
import com.privovio.dalbetix.view.market.marketfragment.MarketTrendFragment

/**
 * 大盤的ViewPager的item定義
 */
enum class MarketViewPagerItemEnum {
    MARKET_TREND {
        override fun getTitleStringId(): Int {
            return R.string.trend
        }

        override fun getFragmentInstance(): Fragment {
            return MarketTrendFragment.getInstance()
        }
    },
    MARKET_DAY_K {
        override fun getTitleStringId(): Int {
            return R.string.day_k
        }

        override fun getFragmentInstance(): Fragment {
            return MarketDayKFragment.getInstance()
        }
    },
    MARKET_RIVER {
        override fun getTitleStringId(): Int {
            return R.string.river_chart
        }

        override fun getFragmentInstance(): Fragment {
            return MarketRiverChartFragment.getInstance()
        }
    },
    NEWS {
        override fun getTitleStringId(): Int {
            return R.string.news
        }

        override fun getFragmentInstance(): Fragment {
            return MarketNewsFragment.getInstance()
        }
    },
    DISCUSS {
        override fun getTitleStringId(): Int {
            return R.string.discuss
        }

        // A fresh fragment is created on every call here, unlike the other pages.
        override fun getFragmentInstance(): Fragment {
            return MarketDiscussFragment()
        }
    },
    ;

    /**
     * Returns a string resource id, which the caller still has to resolve to text.
     */
    abstract fun getTitleStringId(): Int
    /**
     * Called per page when the pager needs that page's content.
     */
    abstract fun getFragmentInstance(): Fragment
}
