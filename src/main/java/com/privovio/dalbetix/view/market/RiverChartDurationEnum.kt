/*
 * Lists the river chart duration choices, each giving a five-flag array that marks its own
 * selector position and the number of data points to request. A constant's true flag sits at its
 * ordinal, from ONE_YEAR at index 0 to ALL at index 4. Counts assume 250 points per year, so
 * three, five and ten years give 750, 1250 and 2500, while ALL uses a fixed 6000.
 */
package com.privovio.dalbetix.view.market

//RiverChart＃天數的枚舉
enum class RiverChartDurationEnum {
    ONE_YEAR {
        override fun getSelectedSet(): Array<Boolean> {
            return arrayOf(true, false, false, false, false)
        }

        override fun getDataCount(): Int {
            return 250
        }
    },
    THREE_YEARS {
        override fun getSelectedSet(): Array<Boolean> {
            return arrayOf(false, true, false, false, false)
        }

        override fun getDataCount(): Int {
            return 750
        }
    },
    FIVE_YEARS {
        override fun getSelectedSet(): Array<Boolean> {
            return arrayOf(false, false, true, false, false)
        }


        override fun getDataCount(): Int {
            return 1250
        }
    },
    TEN_YEARS {
        override fun getSelectedSet(): Array<Boolean> {
            return arrayOf(false, false, false, true, false)
        }

        override fun getDataCount(): Int {
            return 2500
        }
    },
    ALL {
        override fun getSelectedSet(): Array<Boolean> {
            return arrayOf(false, false, false, false, true)
        }

        override fun getDataCount(): Int {
            // ALL is a fixed cap rather than being derived from a number of years.
            return 6000
        }
    };

    /**
     * A new array is built on every call, so a caller can change it without affecting the next
     * call.
     */
    abstract fun getSelectedSet(): Array<Boolean>
    abstract fun getDataCount(): Int
}
