/*
 * Pairs each valuation interval label with the drawable shown for it, from WARNING to LOWEST, plus
 * NO_DATA.
 */
package com.privovio.dalbetix.model.stockinfo

import com.privovio.dalbetix.R

enum class ValueIntervalEnum(val text: String, val resId: Int) {
    WARNING("警示", R.drawable.image_pinklight),
    HIGHEST("高估", R.drawable.image_deeporangelight),
    HIGH("偏高", R.drawable.image_orangelight),
    NORMAL("合理", R.drawable.image_yellowlight),
    LOW("偏低", R.drawable.image_bluelight),
    LOWEST("低估", R.drawable.image_deepbluelight),
    NO_DATA("不評價", R.drawable.image_gray);

    companion object {
        private val map = values().associateBy(ValueIntervalEnum::text)
        /**
         * getValue throws NoSuchElementException for text with no matching entry, unlike the other
         * enums' NO_DATA fallback.
         */
        fun fromString(btnText: String) = map.getValue(btnText)
    }
}
