/*
 * Maps a price movement state to an arrow drawable and to colors for the price text and the change
 * text. The limit states fill the price background, red for up and green for down, with white text
 * on top. RISE and FALL instead color the text itself and keep a transparent background. UNCHANGED
 * shows white text with no arrow. The change text background is transparent in all five states,
 * and its color follows the direction: red for up, green for down, white when unchanged.
 */
package com.privovio.dalbetix.view.market

import android.graphics.Color
import com.privovio.dalbetix.R

enum class PriceTextConfig {
    /**
     * Red marks upward movement and green downward throughout this enum, matching the arrow
     * drawable chosen.
     */
    LIMIT_UP {
        override fun getImageResId(): Int {
            return R.drawable.image_arrow_red
        }

        override fun getPriceTextColor(): Int {
            return Color.WHITE
        }

        override fun getPriceTextBackgroundColor(): Int {
            return Color.RED
        }

        override fun getChangeTextColor(): Int {
            return Color.RED
        }

        override fun getChangeTextBackgroundColor(): Int {
            return Color.TRANSPARENT
        }
    },
    /**
     * Declares its overrides in a different order from the other constants, which has no effect on
     * behaviour.
     */
    LIMIT_DOWN {
        override fun getImageResId(): Int {
            return R.drawable.image_arrow_green
        }

        override fun getPriceTextBackgroundColor(): Int {
            return Color.GREEN
        }

        override fun getPriceTextColor(): Int {
            return Color.WHITE
        }

        override fun getChangeTextColor(): Int {
            return Color.GREEN
        }

        override fun getChangeTextBackgroundColor(): Int {
            return Color.TRANSPARENT
        }
    },
    /**
     * Unlike LIMIT_UP, the price itself is drawn red on a transparent background rather than white
     * on red.
     */
    RISE {
        override fun getImageResId(): Int {
            return R.drawable.image_arrow_red
        }


        override fun getPriceTextColor(): Int {
            return Color.RED
        }

        override fun getPriceTextBackgroundColor(): Int {
            return Color.TRANSPARENT
        }

        override fun getChangeTextColor(): Int {
            return Color.RED
        }

        override fun getChangeTextBackgroundColor(): Int {
            return Color.TRANSPARENT
        }
    },
    FALL {
        override fun getImageResId(): Int {
            return R.drawable.image_arrow_green
        }

        override fun getPriceTextColor(): Int {
            return Color.GREEN
        }

        override fun getPriceTextBackgroundColor(): Int {
            return Color.TRANSPARENT
        }

        override fun getChangeTextColor(): Int {
            return Color.GREEN
        }

        override fun getChangeTextBackgroundColor(): Int {
            return Color.TRANSPARENT
        }
    },
    UNCHANGED {
        override fun getImageResId(): Int {
            // Android never assigns 0 as a resource id, so 0 here means no arrow, and callers have
            // to check for it before loading a drawable.
            return 0
        }

        override fun getPriceTextColor(): Int {
            return Color.WHITE
        }

        override fun getPriceTextBackgroundColor(): Int {
            return Color.TRANSPARENT
        }

        override fun getChangeTextColor(): Int {
            return Color.WHITE
        }

        override fun getChangeTextBackgroundColor(): Int {
            return Color.TRANSPARENT
        }
    };

    abstract fun getImageResId(): Int
    /**
     * Color getters return ARGB ints from android.graphics.Color, not color resource ids, so they
     * can be applied without resolving.
     */
    abstract fun getChangeTextColor(): Int
    abstract fun getChangeTextBackgroundColor(): Int
    abstract fun getPriceTextColor(): Int
    abstract fun getPriceTextBackgroundColor(): Int
}
