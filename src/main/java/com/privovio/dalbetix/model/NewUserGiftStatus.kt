/*
 * Maps numeric codes 0 and 1 to CLOSE and ACTIVE, and resolves any other code to CLOSE.
 */
package com.privovio.dalbetix.model

/**
 * 活動狀態
 */
enum class NewUserGiftStatus(val value: Long) {
    CLOSE(0),
    ACTIVE(1);

    companion object {
        fun parseValueToEnum(value: Long): NewUserGiftStatus {
            return values().firstOrNull {
                it.value == value
            } ?: CLOSE
        }
    }
}
