/*
 * Names potential reward levels, each carrying its number as text in mapKey.
 */
package com.privovio.dalbetix.model.stockinfo

enum class PotentialRewardConditionEnum(val mapKey: String) {
    TEN("10"),
    FIFTEEN("15"),
    TWENTY("20"),
    TWENTY_FIVE("25");
}
