/*
 * Formats numeric strings and doubles for display, rounding them and substituting fixed text when
 * parsing fails.
 */
package com.privovio.dalbetix.utils.extention

fun String?.toNoDecimalPlacesByHundredPercent(): String {
  return this?.toDoubleOrNull()?.let {
    // The value is not scaled by 100, so "12.5" gives "13%".
    String.format("%.0f", it) + "%"
  } ?: "0.00%"
}

fun String.toTwoDecimalPlaces(): String {
  return this.toDoubleOrNull()?.let {
    String.format("%.2f", it)
  } ?: "-"
}

fun Double.toTwoDecimalPlaces(): String {
    return String.format("%.2f", this)
}
