/*
 * Maps five valuation levels, each keyed by a display string, to a drawable light and a color
 * resource, and finds a level from its string. Each constant overrides both abstract getters, so a
 * caller gets a constant from getCommandFromString and then asks it for its resources.
 */
package com.privovio.dalbetix.view.market.marketviewmodel

import com.privovio.dalbetix.R

enum class CommandEnum(val commandString: String) {
    OVERESTIMATED_COMMAND("高估") {
        override fun getMsgLightResourceId(): Int {
            return R.drawable.image_deeporangelight
        }

        override fun getMsgColorId(): Int {
            return R.color.deep_orange_light
        }
    },
    HIGH_COMMAND("偏高") {
        override fun getMsgLightResourceId(): Int {
            return R.drawable.image_orangelight
        }

        override fun getMsgColorId(): Int {
            return R.color.orange_light
        }
    },
    REASONABLE_COMMAND("合理") {
        override fun getMsgLightResourceId(): Int {
            return R.drawable.image_yellowlight
        }

        override fun getMsgColorId(): Int {
            return R.color.yellow_light
        }
    },
    LOW_COMMAND("偏低") {
        override fun getMsgLightResourceId(): Int {
            return R.drawable.image_bluelight
        }

        override fun getMsgColorId(): Int {
            return R.color.blue_light
        }
    },
    UNDERESTIMATE_COMMAND("低估") {
        override fun getMsgLightResourceId(): Int {
            return R.drawable.image_deepbluelight
        }

        override fun getMsgColorId(): Int {
            return R.color.deep_blue_light
        }
    };

    /**
     * Every constant must override both getters; a new constant without them will not compile.
     */
    abstract fun getMsgLightResourceId(): Int
    abstract fun getMsgColorId(): Int

    companion object {
        /**
         * Scans values() in declaration order and compares commandString exactly. It returns null
         * when no constant matches, so callers must handle null.
         */
        fun getCommandFromString(commandString: String): CommandEnum? {
            values().forEach {
                if (it.commandString == commandString) {
                    return it
                }
            }
            return null
        }
    }
}
