/*
 * Maps each post kind to an integer code.
 */
package com.privovio.community.variable.newpost

enum class NewPostType {
    NORMAL {
        override val value: Int
            get() = 1
    },
    ASK {
        override val value: Int
            get() = 2
    };

    abstract val value: Int

    companion object {
        /**
         * Any unknown code, such as 0 or 3, falls back to NORMAL instead of failing.
         */
        fun getType(value: Int) =
            values().find { it.value == value } ?: NORMAL
    }
}
