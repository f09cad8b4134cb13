/*
 * Maps attention labels to enum values; any unrecognised label resolves to NO_DATA instead of
 * failing.
 */
package com.privovio.dalbetix.model.stockinfo

enum class AttentionConditionEnum(val text: String) {
    HIGH("高"),
    MEDDLE("中"),
    LOW("低"),
    NO_DATA("-");

    companion object {
        private val map = values().associateBy(AttentionConditionEnum::text)
        fun fromString(btnText: String) = map[btnText] ?: NO_DATA
    }
}
