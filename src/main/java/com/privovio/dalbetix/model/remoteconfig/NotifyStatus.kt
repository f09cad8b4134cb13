/*
 * Maps integer notify codes 0 to 3 to how often a notification opens.
 */
package com.privovio.dalbetix.model.remoteconfig

enum class NotifyStatus(val value: Int) {
    CLOSE(0),
    OPEN_ON_FIRST_TIME_EVERY_DAY(1),
    OPEN_ON_EVERY_TIME(2),
    OPEN_ONCE(3);

    companion object {
        /**
         * Returns null for unknown codes such as -1, so callers must handle the absent case.
         */
        fun getFromInt(statusCode: Int): NotifyStatus? {
            for (value in values()) {
                if (statusCode == value.value) {
                    return value
                }
            }
            return null
        }
    }

}
