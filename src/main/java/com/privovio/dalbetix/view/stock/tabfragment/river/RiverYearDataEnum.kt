/*
 * Defines the year ranges the river view can show, each with a data point count, an analytics
 * event and a selection flag array; the counts grow by 250 per year named, e.g. FIVE gives 5 × 250
 * = 1250.
 */
package com.privovio.dalbetix.view.stock.tabfragment.river

import com.privovio.dalbetix.model.flurryevent.stockpage.StockPageEventEnum

enum class RiverYearDataEnum(val dataCount: Int) {
    ONE(250) {
        override val eventEnum: StockPageEventEnum
            get() = StockPageEventEnum.RIVER_ONE_YEAR

        override val isSelectArray: Array<Boolean>
            get() = arrayOf(true, false, false, false, false)
    },
    THREE(750) {
        override val eventEnum: StockPageEventEnum
            get() = StockPageEventEnum.RIVER_THREE_YEAR

        override val isSelectArray: Array<Boolean>
            get() = arrayOf(false, true, false, false, false)

    },
    FIVE(1250) {
        override val eventEnum: StockPageEventEnum
            get() = StockPageEventEnum.RIVER_FIVE_YEAR

        override val isSelectArray: Array<Boolean>
            get() = arrayOf(false, false, true, false, false)

    },
    TEN(2500) {
        override val eventEnum: StockPageEventEnum
            get() = StockPageEventEnum.RIVER_TEN_YEAR

        override val isSelectArray: Array<Boolean>
            get() = arrayOf(false, false, false, true, false)

    },
    FIFTEEN(3750) {
        override val eventEnum: StockPageEventEnum
            get() = StockPageEventEnum.RIVER_FIFTEEN_YEAR

        override val isSelectArray: Array<Boolean>
            get() = arrayOf(false, false, false, false, true)
    };

    abstract val eventEnum: StockPageEventEnum
    /**
     * Five flags with exactly one true, at the position equal to the constant's ordinal (THREE →
     * index 1); each getter builds a fresh array on every read, so changing a returned array never
     * alters later reads.
     */
    abstract val isSelectArray: Array<Boolean>
}
