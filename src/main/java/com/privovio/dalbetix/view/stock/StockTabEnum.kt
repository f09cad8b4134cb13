/*
 * Lists the stock detail tabs, tying each one to a position, a string resource id for its title
 * and a way to create its page fragment. Every constant overrides both abstract properties, so a
 * new tab fails to compile until it supplies them. The fragment getter calls newInstance on every
 * read, so the enum holds no fragment itself, and each access returns whatever that factory
 * returns.
 */
package com.privovio.dalbetix.view.stock

import androidx.fragment.app.Fragment
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.stock.tabfragment.baseinfo.BaseInfoFragment
import com.privovio.dalbetix.view.stock.tabfragment.dayk.TalleTraDayKFragment
import com.privovio.dalbetix.view.stock.tabfragment.earningspershare.EarningsPerShareFragment
import com.privovio.dalbetix.view.stock.tabfragment.monthrevenue.TalleTraMonthRevenueFragment
import com.privovio.dalbetix.view.stock.tabfragment.pricebookratio.TalleTraPriceBookRatioFragment
import com.privovio.dalbetix.view.stock.tabfragment.river.TalleTraRiverChartFragment
import com.privovio.dalbetix.view.stock.tabfragment.garsarex.TalleTraDiscussFragment
import com.privovio.dalbetix.view.stock.tabfragment.stocknews.StockNewsFragment
import com.privovio.dalbetix.view.stock.tabfragment.trend.TalleTraTrendFragment

/**
 * positionValue runs from 0 to 8 in declaration order, matching each constant's ordinal. Nothing
 * here enforces that, so keep the two in step when reordering or inserting tabs.
 */
enum class StockTabEnum(val positionValue: Int) {
    TREND(positionValue = 0) {
        override val fragment: Fragment
            get() = TalleTraTrendFragment.newInstance()

        override val title: Int
            get() = R.string.trend
    },
    DAY_K(positionValue = 1) {
        override val fragment: Fragment
            get() = TalleTraDayKFragment.newInstance()

        override val title: Int
            get() = R.string.day_k
    },
    FORUM(positionValue = 2) {
        override val fragment: Fragment
            get() = TalleTraDiscussFragment.newInstance()

        override val title: Int
            get() = R.string.forum
    },
    RIVER(positionValue = 3) {
        override val fragment: Fragment
            get() = TalleTraRiverChartFragment.newInstance()

        override val title: Int
            get() = R.string.river_chart
    },
    MOUTH_REVENUE(positionValue = 4) {
        override val fragment: Fragment
            get() = TalleTraMonthRevenueFragment.newInstance()

        override val title: Int
            get() = R.string.mouth_revenue
    },
    BASE_INFO(positionValue = 5) {
        override val fragment: Fragment
            get() = BaseInfoFragment.newInstance()

        override val title: Int
            get() = R.string.base_info
    },
    EARNING_PER_SHARE(positionValue = 6) {
        override val fragment: Fragment
            get() = EarningsPerShareFragment.newInstance()

        override val title: Int
            get() = R.string.eps
    },
    PRICE_BOOK_RATIO(positionValue = 7) {
        override val fragment: Fragment
            get() = TalleTraPriceBookRatioFragment.newInstance()

        override val title: Int
            get() = R.string.price_book_ratio
    },
    STOCK_NEWS(positionValue = 8) {
        override val fragment: Fragment
            get() = StockNewsFragment.newInstance()

        override val title: Int
            get() = R.string.stock_news
    };

    /**
     * This is a computed getter in every constant rather than a stored value, so reading it twice
     * calls the factory twice.
     */
    abstract val fragment: Fragment

    /**
     * This holds a string resource id to resolve with getString, not the title text itself.
     */
    abstract val title: Int
}
