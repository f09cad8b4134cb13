/*
 * Maps integer push target codes to enum values, returning NONE for any unknown code, e.g. 2 gives
 * NONE.
 */
package com.privovio.dalbetix.fcm

//自定義的通知類型
enum class TargetTypeEnum(val value: Int) {
    NONE(0),
    PRICE_RANGE_CHANGE(1),
    RICE_MONITOR_NOTIFY(10);

    companion object {
        fun convertFromInt(value: Int): TargetTypeEnum {
            return values().firstOrNull { target ->
                target.value == value
            } ?: NONE
        }
    }
}
