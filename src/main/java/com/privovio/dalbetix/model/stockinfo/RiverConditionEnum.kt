/*
 * Maps river trend text to enum values; any text not listed resolves to NO_DATA.
 */
package com.privovio.dalbetix.model.stockinfo

enum class RiverConditionEnum(val mapKey: String) {
    UP("向上"),
    SAME("持平"),
    DOWN("向下"),
    NO_DATA("-");

    companion object {
        private val map = values().associateBy(RiverConditionEnum::mapKey)
        fun fromString(btnText: String) = map[btnText] ?: NO_DATA
    }
}
