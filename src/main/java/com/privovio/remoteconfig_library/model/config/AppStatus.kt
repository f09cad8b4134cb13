/*
 * Models the app's remote status as a closed set of cases, each tying a fixed code to an
 * announcement text; create maps a raw code to its case.
 */
package com.privovio.remoteconfig_library.model.config

/**
 * APP狀態
 *
 * @param code 目前APP狀態CODE
 */
sealed class AppStatus(
    val code: Long,
    open val announcement: String
) {
    /**
     * Each case overrides announcement, so it takes part in the data class's equals, copy and
     * toString.
     */
    data class SuggestUpdate(override val announcement: String = "") : AppStatus(
        code = -2,
        announcement = announcement
    )

    data class NeedUpdate(override val announcement: String = "") : AppStatus(
        code = -1,
        announcement = announcement
    )

    data class IsInMaintain(override val announcement: String = "") : AppStatus(
        code = 0,
        announcement = announcement
    )

    data class IsUnderReview(override val announcement: String = "") : AppStatus(
        code = 2,
        announcement = announcement
    )

    data class CanUse(override val announcement: String = "") : AppStatus(
        code = 1,
        announcement = announcement
    )

    companion object {
        /**
         * 建立物件
         */
        @JvmStatic
        fun create(code: Long, announcement: String): AppStatus {
            // Known codes map to their own case, e.g. create(2, "x") gives IsUnderReview("x"). Any
            // other code, such as 5, falls back to NeedUpdate, whose code then reads -1, not 5.
            return when (code) {
                -2L -> SuggestUpdate(announcement)
                -1L -> NeedUpdate(announcement)
                0L -> IsInMaintain(announcement)
                2L -> IsUnderReview(announcement)
                1L -> CanUse(announcement)
                //表示有其他狀況
                //直接提示更新
                else -> NeedUpdate(announcement)
            }
        }
    }
}
